/*
 * Shows a list of InfoItem entries as swipeable views and keeps a map in step with the one on
 * screen. setup must supply the context and the MapaMCT before setElements builds the views, and
 * swipes or flips move a wrapping index over the list. Each flip tells the map to show the new
 * element and its icon. A list of more than three entries holds only a three-view window, which is
 * rebuilt around the new index after every flip.
 */
package cat.gencat.mobi.transit.mct.negoci;

import app.alerts.panel.InfoItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import widget.FlipAnimations;

import cat.gencat.mobi.transit.mct.ui.MapaMCT;

import java.util.ArrayList;

public class ElementsViewFlipper extends ViewFlipper {
    private MapaMCT mapView;
    private int displayIndex = 0;
    private ArrayList<InfoItem> elements;
    private Context context;
    private float touchStartX;

    public ElementsViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, MapaMCT mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public void setElements(final ArrayList<InfoItem> elements, int index) {
        this.elements = elements;
        this.removeAllViews();
        this.displayIndex = index;
        // With three or fewer entries every view is built once and the flipper's own cycling does
        // the rest; entries whose createView returns null are skipped.
        if (elements.size() <= 3) {
            for (InfoItem item : elements) {
                View elView = item.createView(context);
                if(elView != null) {
                    this.addView(elView);
                }
            }
            this.setDisplayedChild(displayIndex);
        } else {
            // Only the previous, current and next elements are kept as views
            this.addView(elements.get(previousIndex(displayIndex)).createView(context), 0);
            // Each view is inserted at position 0, so later inserts go first and the current
            // element ends up at child 1, which is then displayed.
            this.addView(elements.get(displayIndex).createView(context), 0);
            this.addView(elements.get(nextIndex(displayIndex)).createView(context), 0);
            this.setDisplayedChild(1);
        }
        final ElementsViewFlipper flipper = this;
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A list of one entry ignores swipes. A drag to the right (start x below end x)
                // shows the previous entry, a drag to the left shows the next, and an equal x does
                // nothing; false is returned so the event is not consumed.
                if (elements.size() > 1) {
                    switch (event.getAction()) {
                        case (MotionEvent.ACTION_DOWN):
                            touchStartX = event.getX();
                            break;
                        case (MotionEvent.ACTION_UP):
                            float touchEndX = event.getX();
                            if (touchStartX < touchEndX) {
                                flipper.showPrevious();
                            }
                            if (touchStartX > touchEndX) {
                                flipper.showNext();
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void showNext() {
        this.setInAnimation(FlipAnimations.inFromRight());
        this.setOutAnimation(FlipAnimations.outToLeft());
        // Needs setup and setElements to have run first, since this uses both mapView and
        // elements.
        displayIndex = nextIndex(displayIndex);
        mapView.showElement(elements.get(displayIndex));
        mapView.setElementIcon(elements.get(displayIndex));
        super.showNext();
        // The rebuild recentres the three-view window on the new displayIndex, so the flipper
        // never runs off the held views.
        if (elements.size() > 3) {
            setElements(elements, displayIndex);
        }
    }

    @Override
    public void showPrevious() {
        this.setInAnimation(FlipAnimations.inFromLeft());
        this.setOutAnimation(FlipAnimations.outToRight());
        displayIndex = previousIndex(displayIndex);
        mapView.showElement(elements.get(displayIndex));
        mapView.setElementIcon(elements.get(displayIndex));
        super.showPrevious();
        if (elements.size() > 3) {
            setElements(elements, displayIndex);
        }
    }

    /**
     * Steps forward and wraps to the start: with five entries, index 4 gives 0.
     */
    private int nextIndex(int index) {
        if (index < elements.size() - 1) {
            index++;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Steps back and wraps to the end: with five entries, index 0 gives 4.
     */
    private int previousIndex(int index) {
        if (index > 0) {
            index--;
        } else {
            index = elements.size() - 1;
        }
        return index;
    }
}
