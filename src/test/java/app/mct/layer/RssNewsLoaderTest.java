/*
 * parse() wraps a channel fragment in an RSS 2.0 document that has its own channel title. It
 * encodes the document as UTF-8 and runs RssNewsLoader.parse on it. The tests then read each
 * SegmentLabel's title, description and link.
 */
package app.mct.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alerts.panel.SegmentLabel;

/**
 * The advice feed's parser: items in order, other elements skipped, CDATA read as the HTML.
 */
@RunWith(RobolectricTestRunner.class)
public class RssNewsLoaderTest {

    private static List<SegmentLabel> parse(String channel) {
        String rss = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Consells</title>"
                + channel + "</channel></rss>";
        return new RssNewsLoader(RuntimeEnvironment.getApplication(), null)
                .parse(new ByteArrayInputStream(rss.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void itemsKeepTheirFieldsWithCdataAndMissingOnesAreNull() {
        // There are three items with an image element between them, and neither the image nor the
        // guid's nested id adds anything. The second item's description is escaped text spelling a
        // CDATA section, and the parser keeps only the markup inside it.
        List<SegmentLabel> items = parse(
                "<item><title>Pluja</title><guid><id>7</id></guid><link>https://news.roads.example/a</link>"
                + "<description><![CDATA[<p>Reduïu la <b>velocitat</b></p>]]></description></item>"
                + "<image><url>x.png</url></image>"
                + "<item><description>&lt;![CDATA[&lt;i&gt;Sense títol&lt;/i&gt;]]&gt;</description></item>"
                + "<item><title></title><description></description><link/></item>");
        assertEquals(3, items.size());
        assertEquals("Pluja", items.get(0).title);
        assertEquals("<p>Reduïu la <b>velocitat</b></p>", items.get(0).description);
        assertEquals("https://news.roads.example/a", items.get(0).link);
        // An element absent from an item leaves its field null. The empty and self-closing
        // elements of the third item give empty strings instead.
        assertNull(items.get(1).title);
        assertNull(items.get(1).link);
        assertEquals("<i>Sense títol</i>", items.get(1).description);
        assertEquals("", items.get(2).title);
        assertEquals("", items.get(2).description);
        assertEquals("", items.get(2).link);
    }

    @Test
    public void anItemWithoutDescriptionIsKeptWithAnEmptyOne() {
        // Unlike a missing title or link, a missing description reads as an empty string.
        assertEquals("", parse("<item><title>Pluja</title></item>").get(0).description);
    }
}
