/*
 * Shows a warning dialog when neither GPS nor network location is enabled. The Open button
 * launches the system location settings, and Cancel only dismisses the dialog.
 */
package app.transit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import cat.gencat.mobi.transit.R;

public class GpsAlert {
   public static void showLocationSettingsDialog(final Context context) {
      LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

      boolean gpsEnabled;
      // If the provider query throws, the provider counts as disabled, so the dialog can still
      // appear.
      try {
         gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      } catch (Exception e) {
         gpsEnabled = false;
      }

      boolean networkEnabled = false;

      try {
         networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      } catch (Exception e) {
         ;
      }

      // One enabled provider is enough to skip the dialog.
      if (!gpsEnabled && !networkEnabled) {
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(context.getResources().getString(R.string.advertencia));
         builder.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
         builder.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
         });
         builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
         });
         builder.show();
      }

   }
}
