/*
 * Holds the running application and a set of typefaces built from system font families in static
 * fields, all filled in onCreate. Until onCreate has run, getInstance and every typeface field
 * give null, so views must read them only after the application has started.
 */
package cat.gencat.mobi.transit.comu;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Aplicació: dona accés a la instància i als tipus de lletra que fan servir les vistes.
 * Els tipus de lletra surten de les famílies del sistema.
 */
public class SCTApplication extends Application {

    /**
     * Set only in onCreate; the process has one application object, so each getInstance call
     * returns the same instance.
     */
    private static SCTApplication instance;

    public static Typeface typeface;
    public static Typeface typeface1;
    public static Typeface typeface2;
    public static Typeface typeface3;
    public static Typeface typeface4;
    public static Typeface typeface5;
    public static Typeface typeface6;
    public static Typeface typeface7;
    public static Typeface typeface9;
    public static Typeface typeface10;
    public static Typeface defaultTypeface;

    public static SCTApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the typefaces are built, so getInstance already works for anything that
        // runs after this line.
        instance = this;
        defaultTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        // Asks for the same family and style as typeface4, sans-serif bold.
        typeface = Typeface.create("sans-serif", Typeface.BOLD);
        typeface1 = Typeface.create("sans-serif-light", Typeface.NORMAL);
        typeface2 = Typeface.create("sans-serif-light", Typeface.ITALIC);
        typeface3 = Typeface.create("sans-serif", Typeface.ITALIC);
        typeface4 = Typeface.create("sans-serif", Typeface.BOLD);
        typeface5 = Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
        typeface6 = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        typeface7 = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        typeface9 = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        typeface10 = Typeface.create("serif", Typeface.NORMAL);
    }
}
