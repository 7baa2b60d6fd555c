package widget;

import cat.gencat.mobi.transit.mct.ui.ScrollViewExt;

/**
 * Told of every scroll change of a ScrollViewExt.
 */
public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
