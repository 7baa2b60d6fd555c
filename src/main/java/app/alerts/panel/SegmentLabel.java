package app.alerts.panel;

/**
 * Display strings, passed to the constructor in the order title, subtitle, detail.
 */
public class SegmentLabel {
    public final String detail;
    public final String subtitle;
    public final String title;

    public SegmentLabel(String t, String s, String d) {
        this.title = t;
        this.subtitle = s;
        this.detail = d;
    }
}
