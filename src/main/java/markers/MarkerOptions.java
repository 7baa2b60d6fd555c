package markers;

import com.google.android.gms.maps.model.LatLng;

import wrapper.ObjectWrapper;

/**
 * What a new marker looks like. Each setter returns this, so calls chain. By default a marker is
 * visible, has the engine's own icon and is anchored at the middle of its icon's bottom edge.
 */
public final class MarkerOptions {
   private LatLng position;
   private boolean visible = true;
   private float anchorU = 0.5f;
   private float anchorV = 1.0f;
   private ObjectWrapper icon;
   private String title;
   private String snippet;

   public MarkerOptions position(LatLng position) {
      this.position = position;
      return this;
   }

   public MarkerOptions visible(boolean visible) {
      this.visible = visible;
      return this;
   }

   /**
    * The point of the icon that sits on the position, as fractions of its width and height.
    */
   public MarkerOptions anchor(float u, float v) {
      this.anchorU = u;
      this.anchorV = v;
      return this;
   }

   /**
    * A descriptor from BitmapDescriptorFactory.
    */
   public MarkerOptions icon(ObjectWrapper icon) {
      this.icon = icon;
      return this;
   }

   public MarkerOptions title(String title) {
      this.title = title;
      return this;
   }

   public MarkerOptions snippet(String snippet) {
      this.snippet = snippet;
      return this;
   }

   public LatLng getPosition() {
      return this.position;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public float getAnchorU() {
      return this.anchorU;
   }

   public float getAnchorV() {
      return this.anchorV;
   }

   public ObjectWrapper getIcon() {
      return this.icon;
   }

   public String getTitle() {
      return this.title;
   }

   public String getSnippet() {
      return this.snippet;
   }
}
