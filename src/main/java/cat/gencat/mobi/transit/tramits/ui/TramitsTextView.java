/*
 * A text view that takes its typeface from TypefaceResolver using the XML attributes, and always
 * centers its text vertically.
 */
package cat.gencat.mobi.transit.tramits.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import payment.ui.TypefaceResolver;

public class TramitsTextView extends androidx.appcompat.widget.AppCompatTextView {

    public TramitsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        setTypeface(TypefaceResolver.resolve(context, attrs));
        setGravity(Gravity.CENTER_VERTICAL);
    }

}
