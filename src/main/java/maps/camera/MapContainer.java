package maps.camera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import engine.StandInMap;
import markers.BitmapDescriptorFactory;

/**
 * The map fragment: its view is the map engine's view. loadMap hands the engine a dispatcher
 * that calls back with a new MapController once the view exists.
 */
public class MapContainer extends Fragment {
   private StandInMap engine;
   private final ArrayList<CameraUpdateDispatcher> pending = new ArrayList<CameraUpdateDispatcher>();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.engine = new StandInMap(inflater.getContext());
      CameraUpdates.setDelegate(this.engine);
      BitmapDescriptorFactory.setDelegate(this.engine.getBitmapDescriptorFactory());
      // Requests made before the view existed are handed over now.
      for (CameraUpdateDispatcher dispatcher : this.pending) {
         this.engine.getMapAsync(dispatcher);
      }
      this.pending.clear();
      return this.engine.getView();
   }

   public void loadMap(CameraUpdateCallback callback) {
      CameraUpdateDispatcher dispatcher = new CameraUpdateDispatcher(this, callback);
      if (this.engine != null) {
         this.engine.getMapAsync(dispatcher);
      } else {
         this.pending.add(dispatcher);
      }
   }
}
