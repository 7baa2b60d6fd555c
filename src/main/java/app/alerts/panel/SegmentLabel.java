package app.alerts.panel;

/**
 * Display strings, passed to the constructor in the order title, description, link.
 */
public class SegmentLabel {
    public final String link;
    public final String description;
    public final String title;

    public SegmentLabel(String title, String description, String link) {
        this.title = title;
        this.description = description;
        this.link = link;
    }
}
