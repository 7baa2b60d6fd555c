package widget;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Horizontal slides for view flippers. Each call builds a new animation, so a caller may attach
 * its own listener to it.
 */
public class FlipAnimations {
    private static final long DURATION = 350;

    public static Animation inFromRight() {
        return slide(1.0f, 0.0f);
    }

    public static Animation outToLeft() {
        return slide(0.0f, -1.0f);
    }

    public static Animation inFromLeft() {
        return slide(-1.0f, 0.0f);
    }

    public static Animation outToRight() {
        return slide(0.0f, 1.0f);
    }

    /**
     * Moves from fromX to toX, in widths of the parent.
     */
    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
}
