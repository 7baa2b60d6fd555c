/*
 * Mutable static state shared across screens: map center and origin coordinates, references to the
 * two map screens, title texts, and the zoom table that AppUtils.getZoomForLevel reads.
 */
package app.transit;

import cat.gencat.mobi.transit.mct.ui.MapaMCT;
import cat.gencat.mobi.transit.mct.ui.MapaMercaderies;

import java.util.HashMap;

public final class MapConfig {
   public static double centerLatitude = 43.0749068866;
   public static double centerLongitude = -1.1356952;
   public static double originLatitude = 39.911842984;
   public static double originZoom = 5.736253038584;
   public static String degreeSign = "°";
   public static MapaMCT mapMct = null;
   public static MapaMercaderies mapMercaderies = null;
   public static String titleText = "";
   public static String subtitleText = "";
   /**
    * Keys 7 through 15 cover every level getZoomForLevel looks up. Higher keys map to closer zoom
    * values down to 0.
    */
   public static HashMap<Integer, Integer> zoomLevels = new HashMap<Integer, Integer>() {
      {
         this.put(7, 6);
         this.put(8, 6);
         this.put(9, 5);
         this.put(10, 4);
         this.put(11, 3);
         this.put(12, 2);
         this.put(13, 1);
         this.put(14, 0);
         this.put(15, 0);
      }
   };
}
