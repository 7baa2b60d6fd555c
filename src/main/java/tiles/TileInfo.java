/*
 * Carries one tile's pixel size and encoded image bytes through a Parcel, as UrlTileProvider
 * builds them from a fetched image.
 */
package tiles;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One map tile: its size in pixels and its encoded image bytes.
 */
public final class TileInfo implements Parcelable {
   public final int width;
   public final int height;
   public final byte[] data;

   public TileInfo(int width, int height, byte[] data) {
      this.width = width;
      this.height = height;
      this.data = data;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeInt(this.width);
      out.writeInt(this.height);
      out.writeByteArray(this.data);
   }

   public static final Creator<TileInfo> CREATOR = new Creator<TileInfo>() {
      @Override
      public TileInfo createFromParcel(Parcel in) {
         // Java evaluates arguments left to right, so the first readInt is width and the second is
         // height, matching the order writeToParcel writes them.
         return new TileInfo(in.readInt(), in.readInt(), in.createByteArray());
      }

      @Override
      public TileInfo[] newArray(int size) {
         return new TileInfo[size];
      }
   };
}
