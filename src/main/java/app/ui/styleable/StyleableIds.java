package app.ui.styleable;

import cat.gencat.mobi.transit.R;

/**
 * Attribute arrays read with obtainStyledAttributes.
 */
public class StyleableIds {

    /**
     * The typeface style of a Tramits* view: index 0 is typeface_style.
     */
    public static final int[] typefaceResolver = R.styleable.TypefaceResolver;
}
