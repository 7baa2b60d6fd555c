package app.util;

import android.app.Activity;

/**
 * Records the screens shown and the user's actions. There is no analytics service, so each one is
 * written to the log.
 */
public class Analytics {

    /**
     * An action: the section of the app, what was done and a detail (may be empty).
     */
    public static void trackEvent(String category, String action, String label) {
        Logger.info("Analytics event: " + category + " / " + action + " / " + label);
    }

    /**
     * A screen shown by an activity, under its title.
     */
    public static void trackScreen(String title, Activity activity) {
        Logger.info("Analytics screen: " + title + " (" + activity.getClass().getSimpleName() + ")");
    }

    /**
     * A screen inside a section of the app, with the part it shows.
     */
    public static void trackScreenAll(String section, String screen, String description) {
        Logger.info("Analytics screen: " + section + " / " + screen + " / " + description);
    }
}
