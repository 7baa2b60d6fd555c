/*
 * A button that applies the typeface TypefaceResolver picks from its layout attributes. It has
 * only the attribute constructor, so it is built when a layout is inflated.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import payment.ui.TypefaceResolver;

public class TramitsButton extends AppCompatButton {
    public TramitsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        Typeface typeface = TypefaceResolver.resolve(context, attrs);
        setTypeface(typeface);
    }
}
