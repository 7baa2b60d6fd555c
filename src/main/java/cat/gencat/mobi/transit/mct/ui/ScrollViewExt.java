/*
 * A ScrollView that, after its own scroll handling, passes each scroll change to one listener.
 * With none set, it behaves as a plain ScrollView.
 */
package cat.gencat.mobi.transit.mct.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import widget.ScrollViewListener;

public class ScrollViewExt extends ScrollView {
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until setScrollViewListener is called, and a later call replaces it.
     */
    private ScrollViewListener listener = null;

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null)
            listener.onScrollChanged(this, x, y, oldx, oldy);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        listener = scrollViewListener;
    }
}
