/*
 * Static helpers for the app's Android screens: connectivity and permission checks, dp and number
 * formatting, resource-name lookup for affectation titles and map icons, zoom mapping, and
 * reshaping of date strings. checkPermission, getPermissionRequestCode and showPermissionDialog
 * work together. A denied permission leads either to a rationale dialog whose Grant button asks
 * again, or to a direct request, and both use the same request code. getZoomForLevel reads the
 * shared table in MapConfig. getAffectationTitle reads strings through the application singleton's
 * resources rather than through a passed context.
 */
package app.transit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import cat.gencat.mobi.transit.comu.SCTApplication;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppUtils {
   /**
    * Wi-Fi is checked first, then mobile data. When neither reports connected, the result falls
    * back to whether the GPS location provider is enabled.
    */
   public static boolean hasConnectivity(Context context) {
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
         return true;
      } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
         return true;
      } else {
         return ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
      }
   }

   public static boolean checkPermission(Activity activity, String permission) {
      boolean result;
      // Below Android M there are no runtime permissions, so the permission counts as granted
      // without asking.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
         result = true;
      } else {
         // False only means "not granted yet". The outcome of the dialog or the request arrives
         // later through the activity's permission-result callback.
         result = false;
         // When the system says a rationale should be shown, a dialog with both Grant and Ignore
         // explains it first. Otherwise the permission is requested directly.
         if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showPermissionDialog(activity, "Garantir permisos", "L'aplicació necesita permisos", permission, true, true);
         } else {
            String[] permissions = new String[]{permission};
            ActivityCompat.requestPermissions(activity, permissions, getPermissionRequestCode(permission));
         }
      }

      return result;
   }

   public static int dpToPx(float dp) {
      // Scales by the device density relative to the 160 dpi baseline and uses the system
      // resources, not an activity's. For example, at 480 dpi, 10 dp gives 480/160*10 = 30 px.
      return Math.round((float)Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp);
   }

   public static String formatDecimal(Double value) {
      NumberFormat format = NumberFormat.getInstance();
      format.setMinimumFractionDigits(0);
      format.setMaximumFractionDigits(1);
      // DOWN truncates toward zero instead of rounding, and the output follows the default locale.
      // For example, 3.79 gives "3.7", -2.58 gives "-2.5" and 4.0 gives "4".
      format.setRoundingMode(RoundingMode.DOWN);
      return format.format(value);
   }

   public static String formatDecimalString(String text) {
      // Empty text gives empty output. Null text throws NullPointerException here, and non-numeric
      // text throws NumberFormatException from parseDouble. For example, "12.96" gives "12.9".
      if (text.equals("")) {
         return "";
      } else {
         double value = Double.parseDouble(text);
         NumberFormat format = NumberFormat.getInstance();
         format.setMinimumFractionDigits(0);
         format.setMaximumFractionDigits(1);
         format.setRoundingMode(RoundingMode.DOWN);
         return format.format(value);
      }
   }

   /**
    * Tries three string keys from most to least specific and returns the first value found that is
    * not the literal "null".
    */
   public static String getAffectationTitle(int category, int level, int detail) {
      // only category 5 keeps its level in the key
      int levelKey = level;
      // For example, category 2, level 3, detail 1 gives the first key
      // "nivells_afectacions_2_0_1". With category 5 and the same values the key is
      // "nivells_afectacions_5_3_1".
      if (category != 5) {
         levelKey = 0;
      }

      Resources resources = SCTApplication.getInstance().getResources();

      int id;
      StringBuilder key;
      try {
         key = new StringBuilder();
         key.append("nivells_afectacions_");
         key.append(category);
         key.append("_");
         key.append(levelKey);
         key.append("_");
         key.append(detail);
         // getIdentifier returns 0 for a missing name, and getString(0) then throws
         // Resources.NotFoundException. The catch below swallows that and moves on to the next
         // key.
         id = resources.getIdentifier(key.toString(), "string", SCTApplication.getInstance().getPackageName());
         String title = resources.getString(id);
         // A string whose stored value is "null" is treated as absent, and the lookup falls
         // through to the next key.
         if (!title.equals("null")) {
            return title;
         }
      } catch (Exception e) {
         ;
      }

      try {
         key = new StringBuilder();
         key.append("titols_afectacions_");
         key.append(category);
         key.append("_");
         // This key uses the raw level even for categories other than 5.
         key.append(level);
         id = resources.getIdentifier(key.toString(), "string", SCTApplication.getInstance().getPackageName());
         String title = resources.getString(id);
         if (!title.equals("null")) {
            return title;
         }
      } catch (Exception e) {
         ;
      }

      StringBuilder baseKey = new StringBuilder();
      baseKey.append("titols_base_");
      baseKey.append(category);
      // This last lookup is outside any try, so a missing base string throws to the caller.
      id = resources.getIdentifier(baseKey.toString(), "string", SCTApplication.getInstance().getPackageName());
      String baseTitle = resources.getString(id);
      return baseTitle.equals("null") ? "" : baseTitle;
   }

   /**
    * Category 0 gives "ic_mct_mapa_0_" followed by level and suffix. Categories 1 and 2 give
    * "ic_mct_mapa_<category>". Category 3 gives "ic_mct_mapa_3_<level>". Any other category gives
    * the generic icon name.
    */
   public static String getMapIconName(int category, int level, int detail) {
      StringBuilder name;
      if (category != 0) {
         if (category != 1) {
            if (category != 2) {
               if (category != 3) {
                  return "ic_mct_mapa_icona_comodi";
               } else {
                  name = new StringBuilder();
                  name.append("ic_mct_mapa_");
                  name.append(category);
                  name.append("_");
                  name.append(level);
                  return name.toString();
               }
            } else {
               name = new StringBuilder();
               name.append("ic_mct_mapa_");
               name.append(category);
               return name.toString();
            }
         } else {
            name = new StringBuilder();
            name.append("ic_mct_mapa_");
            name.append(category);
            return name.toString();
         }
      } else {
         // Level and suffix are joined with no separator. For example, level 5 with detail 2 gives
         // "ic_mct_mapa_0_52", and level 3 gives "ic_mct_mapa_0_30".
         int suffix = 0;
         if (level == 5) {
            suffix = detail;
         }

         name = new StringBuilder();
         name.append("ic_mct_mapa_");
         name.append(category);
         name.append("_");
         name.append(level);
         name.append(suffix);
         return name.toString();
      }
   }

   public static int getMapIconResId(int category, int level, int detail, Context context) {
      // Returns 0 when no drawable has the computed name.
      return context.getResources().getIdentifier(getMapIconName(category, level, detail), "drawable", context.getPackageName());
   }

   /**
    * The codes tag permission requests so their results can be told apart. An unknown permission
    * gives -1, and a null permission throws NullPointerException in the switch.
    */
   public static int getPermissionRequestCode(String permission) {
      switch (permission) {
         case "android.permission.ACCESS_FINE_LOCATION":
            return 10;
         case "android.permission.CALL_PHONE":
            return 30;
         case "android.permission.CAMERA":
            return 20;
         case "android.permission.WRITE_EXTERNAL_STORAGE":
            return 40;
         default:
            return -1;
      }
   }

   public static int getScreenHeight(Context context) {
      WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
      android.view.Display display = windowManager.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      return size.y;
   }

   public static int getZoomForLevel(int level) {
      if (level > 15) {
         return 15;
      } else {
         // Levels 7 to 15 all have entries in MapConfig.zoomLevels, so unboxing never meets null.
         // For example, 20 gives 15, 3 gives 7 and 10 gives 4.
         return level < 7 ? 7 : MapConfig.zoomLevels.get(level);
      }
   }

   /**
    * Shifts a yyyy-MM-dd string by the given number of days and returns it in the same format.
    */
   public static String addDaysToDate(String date, int days) {
      String result = date;

      try {
         DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(format.parse(date));
         // Negative days move backwards, and Calendar carries any overflow into the month and
         // year.
         calendar.add(Calendar.DAY_OF_MONTH, days);
         result = format.format(calendar.getTime());
      } catch (Exception e) {
         result = date;
      }

      return result;
   }

   /**
    * Turns "yyyy-MM-dd HH:mm:ss" into {"dd/MM/yyyy", "HH:mm"}. Seconds are dropped, and the time
    * is "" when there is no space-separated second part.
    */
   public static String[] splitDateTime(String value) {
      String empty = "";
      String date = empty;
      String token = empty;
      if (value != null) {
         date = value;
         token = empty;
         // Null or empty input gives {"", ""}. A date part without two hyphens, or a time part
         // without a colon, throws ArrayIndexOutOfBoundsException.
         if (!"".equalsIgnoreCase(value)) {
            token = value.split(" ")[0];
            String last = token.split("-")[2];
            String middle = token.split("-")[1];
            String head = token.split("-")[0];
            date = last + "/" + middle + "/" + head;
            // token is reused for the time, so it is cleared before the optional time is parsed.
            token = empty;
            if (value.split(" ").length > 1) {
               value = value.split(" ")[1];
               head = value.split(":")[0];
               last = value.split(":")[1];
               token = head + ":" + last;
            }
         }
      }

      return new String[]{date, token};
   }

   /**
    * Ignore only closes the dialog, and Grant requests the permission again. If both flags are
    * false, the dialog has no buttons.
    */
   public static void showPermissionDialog(Activity activity, String title, String message, final String permission, boolean withGrant, boolean withIgnore) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
      builder.setTitle(title).setMessage(message).setIcon(android.R.drawable.ic_dialog_alert);
      if (withIgnore) {
         builder.setNegativeButton("Ignorar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
         });
      }

      if (withGrant) {
         builder.setPositiveButton("Garantir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // With an empty permission, Grant just closes the dialog. A null permission throws
               // NullPointerException on click.
               if (!permission.equals("")) {
                  String[] permissions = new String[]{permission};
                  ActivityCompat.requestPermissions(activity, permissions, AppUtils.getPermissionRequestCode(permission));
               }

            }
         });
      }

      builder.show();
   }

   /**
    * Grant sends the user to this app's system details page, where permissions can be changed by
    * hand. Ignore only closes the dialog.
    */
   public static void showAppSettingsDialog(final Activity activity, String title, String message, String permission, boolean withGrant, boolean withIgnore) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
      builder.setTitle(title).setMessage(message).setIcon(android.R.drawable.ic_dialog_alert);
      if (withIgnore) {
         builder.setNegativeButton("Ignorar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
         });
      }

      if (withGrant) {
         builder.setPositiveButton("Garantir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               Intent intent = new Intent();
               intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
               // The "package" URI makes the settings screen open for this app rather than for the
               // generic app list.
               intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
               activity.startActivity(intent);
            }
         });
      }

      builder.show();
   }
}
