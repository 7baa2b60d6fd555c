/*
 * Maps an integer style attribute read from XML to one of the application's preloaded typefaces.
 * resolve reads the attribute through the theme, picks a typeface with typefaceForStyle, and keeps
 * it in static fields shared by every caller. If reading the attributes throws, the normal style's
 * typeface is used instead.
 */
package payment.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.ui.styleable.StyleableIds;

import cat.gencat.mobi.transit.comu.SCTApplication;

/**
 * Classe que s'encarrega d'obtenir el <code>Typeface</code> que toca a partir de la valor de font-family especificat a l'xml.
 */
public class TypefaceResolver {

    private static int currentStyle = -1;
    /**
     * The last typeface chosen, returned by resolve on every call including the fallback path.
     */
    private static Typeface currentTypeface;
    /**
     * This is read once when the class loads, so the application instance must already exist at
     * first use.
     */
    private static AssetManager assetManager = SCTApplication.getInstance().getAssets();


    /**
     * The style is the first attribute of typefaceResolver and defaults to Typeface.NORMAL when
     * absent. The result is kept in the shared static currentTypeface.
     */
    public static Typeface resolve(Context context, AttributeSet attrs) {
        TypedArray ta = null;
        try {
            ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.typefaceResolver, 0, 0);
            final int style = ta.getInteger(0, Typeface.NORMAL);
            if (currentStyle != style)
                currentTypeface = typefaceForStyle(style);
        } catch (Exception e) {
            // Any failure in reading attributes uses Typeface.NORMAL, which is 0, so the default
            // branch returns defaultTypeface.
            currentTypeface = typefaceForStyle(Typeface.NORMAL);
        } finally {
            // The TypedArray is null here only when obtainStyledAttributes threw. Otherwise it is
            // recycled even after an error.
            if (ta != null)
                ta.recycle();
        }

        return currentTypeface;
    }

    /**
     * Styles 1 to 7, 9 and 10 map to the matching numbered fields. Any other value, such as 0 or
     * 8, gets defaultTypeface.
     */
    public static Typeface typefaceForStyle(int style) {
        Typeface tf;
        switch (style) {
            case 1:
                tf = SCTApplication.typeface1;
                break;
            case 2:
                tf = SCTApplication.typeface2;
                break;
            case 3:
                tf = SCTApplication.typeface3;
                break;
            case 4:
                tf = SCTApplication.typeface4;
                break;
            case 5:
                tf = SCTApplication.typeface5;
                break;
            case 6:
                tf = SCTApplication.typeface6;
                break;
            case 7:
                tf = SCTApplication.typeface7;
                break;
            case 9:
                tf = SCTApplication.typeface9;
                break;
            case 10:
                tf = SCTApplication.typeface10;
                break;
            default:
                tf = SCTApplication.defaultTypeface;
                break;
        }
        return tf;
    }
}
