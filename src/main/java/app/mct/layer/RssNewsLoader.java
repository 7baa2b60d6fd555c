/*
 * Downloads an RSS feed of road tips with Volley and turns it into a list of SegmentLabel items
 * for the owning activity. load() queues a tagged GET request, and its success listener passes the
 * body to parse(). parse() walks the XML with a pull parser through readRss, readChannel and
 * readItem, using readText for element text and skip for anything else. The list then goes whole
 * to a ConsellsActivity, or is searched for one featured item for a MainActivity. Each read method
 * starts on its element's start tag and returns on the matching end tag.
 */
package app.mct.layer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import app.alerts.panel.SegmentLabel;

import cat.gencat.mobi.transit.mct.ui.ConsellsActivity;
import cat.gencat.mobi.transit.mct.ui.MainActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssNewsLoader {
    private RequestQueue requestQueue;
    private Activity activity;
    /**
     * A null namespace lets parser.require accept the named tag in any namespace, which matches
     * namespace processing being switched off in parse.
     */
    private static final String namespace = null;

    public RssNewsLoader(Context context, Activity activity) {
        this.activity = activity;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    private void onLoadError() {
    }

    /**
     * Collects one SegmentLabel per item child and skips every other child of channel. The loop
     * ends at channel's own end tag because readItem or skip consumes each nested element in full,
     * and text between tags fails the START_TAG check.
     */
    private List<SegmentLabel> readChannel(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<SegmentLabel> items = new ArrayList();
        parser.require(XmlPullParser.START_TAG, namespace, "channel");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    items.add(this.readItem(parser));
                } else {
                    this.skip(parser);
                }
            }
        }

        return items;
    }

    /**
     * Returns the items of the channel child, or an empty list if there is none. When several
     * channel elements appear, only the last one's items survive, because each call replaces the
     * list.
     */
    private List<SegmentLabel> readRss(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<SegmentLabel> items = new ArrayList();
        parser.require(XmlPullParser.START_TAG, namespace, "rss");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equalsIgnoreCase("channel")) {
                    items = this.readChannel(parser);
                } else {
                    this.skip(parser);
                }
            }
        }

        return items;
    }

    /**
     * Reads title, description and link in any order. A missing title or link stays null, while a
     * missing description stays empty.
     */
    private SegmentLabel readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, namespace, "item");
        String title = null;
        String description = "";
        String link = null;

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("title")) {
                    title = this.readText(parser);
                } else if (name.equals("description")) {
                    description = this.readText(parser);
                } else if (name.equals("link")) {
                    link = this.readText(parser);
                } else {
                    this.skip(parser);
                }
            }
        }

        // CDATA markers that arrive as literal text are stripped, so <![CDATA[Drive slowly]]>
        // becomes Drive slowly.
        description = description.replace("<![CDATA[", "").replace("]]>", "");
        return new SegmentLabel(title, description, link);
    }

    /**
     * Leaves the parser on the element's end tag through nextTag, as the callers' loops expect. An
     * empty element yields an empty string, with the parser already on its end tag.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }

        return result;
    }

    // Skips the current element together with all of its nested elements
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        } else {
            // Depth counts open elements. For <a><b/></a> started on a, it goes 1, then 2 on b, 1
            // at b's end and 0 at a's end, stopping on a's own end tag.
            int depth = 1;

            while (depth != 0) {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        ++depth;
                        break;
                    case XmlPullParser.END_TAG:
                        --depth;
                }
            }

        }
    }

    /**
     * Returns null when the stream cannot be parsed, so callers must handle null. nextTag moves
     * past the prolog to the root start tag that readRss requires.
     */
    public List<SegmentLabel> parse(InputStream inputStream) {
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            xmlParser.setInput(inputStream, "UTF-8");
            xmlParser.nextTag();
            return this.readRss(xmlParser);
        } catch (Exception e) {
            Log.e("Error RSS Consells", "Error parsejant consells RSS: " + e.getMessage());
            e.printStackTrace(System.out);
            return null;
        }
    }

    public void load() {
        // Cancelling pending requests with this tag first means repeated calls deliver only the
        // latest response.
        this.requestQueue.cancelAll("consells");
        StringRequest objRequest = new StringRequest(Request.Method.GET, "https://news.roads.example/ca/consells_app/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ByteArrayInputStream stream = new ByteArrayInputStream(response.getBytes());
                List<SegmentLabel> consells = RssNewsLoader.this.parse(stream);

                try {
                    if (RssNewsLoader.this.activity instanceof ConsellsActivity) {
                        ConsellsActivity consellsActivity = (ConsellsActivity) RssNewsLoader.this.activity;
                        consellsActivity.setConsells(consells);
                    } else if (RssNewsLoader.this.activity instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) RssNewsLoader.this.activity;
                        Iterator cont = consells.iterator();

                        while (cont.hasNext()) {
                            SegmentLabel consell = (SegmentLabel) cont.next();
                            // Only the first item with this exact link is taken as the featured
                            // tip. It is stored in the static pendingDestacat and opened at once
                            // only when consellDestacatPending is already set.
                            if (consell.link.equals("https://news.roads.example/ca/detalls/Noticia/00_consell_principal")) {
                                MainActivity.pendingDestacat = consell;
                                if (MainActivity.consellDestacatPending) {
                                    mainActivity.openConsellDestacat();
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions while handing over the list are logged here instead of escaping
                    // the listener, for example a null list from a failed parse reaching the
                    // iterator.
                    Log.e("Consells incorrectes", "Error llegint la pàgina de consells");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VOLLEY ERROR", "Error llegint url:https://news.roads.example/ca/consells_app/");
                RssNewsLoader.this.onLoadError();
            }
        });
        objRequest.setTag("consells");
        this.requestQueue.add(objRequest);
    }
}
