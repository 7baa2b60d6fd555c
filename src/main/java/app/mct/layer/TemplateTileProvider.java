/*
 * Builds tile URLs from per-zoom format templates by computing each tile's projected bounding box.
 * getTileUrl picks a template through AppUtils.getZoomForLevel, calls tileBounds, and fills in
 * width, height, minX, minY, maxX and maxY.
 */
package app.mct.layer;

import app.transit.AppUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import tiles.UrlTileProvider;

public class TemplateTileProvider extends UrlTileProvider
{
    /**
     * Projected extent per axis; the same pair serves as both x and y limits.
     */
    private static final double[] mercatorBounds = new double[] { -2.003750834789244E07D, 2.003750834789244E07D };
    private ArrayList<String> urlTemplates = new ArrayList();
    private String baseUrl = "";
    /**
     * Static, so the most recently constructed instance sets the size used by every instance.
     */
    private static int tileWidth;
    private static int tileHeight;

    public TemplateTileProvider(int width, int height, ArrayList<String> urlTemplates)
    {
        super(width, height);
        tileWidth = width;
        tileHeight = height;
        this.urlTemplates = urlTemplates;
    }

    @Override
    public synchronized URL getTileUrl(int col, int row, int zoom)
    {
        String urlTemplate = this.urlTemplates.get(AppUtils.getZoomForLevel(zoom));
        if (urlTemplate == null) urlTemplate = "";
        double[] bounds = tileBounds(col, row, zoom);
        // tileBounds returns {minX, maxX, minY, maxY}, so the indices are reordered to minX, minY,
        // maxX, maxY; Locale.US keeps a dot decimal separator.
        String url = String.format(Locale.US, urlTemplate, new Object[] { Integer.valueOf(tileWidth), Integer.valueOf(tileHeight), Float.valueOf((float)bounds[0]), Float.valueOf((float)bounds[2]), Float.valueOf((float)bounds[1]), Float.valueOf((float)bounds[3]) });

        try
        {
            return new URL(url);
        }
        catch (MalformedURLException e)
        {
            // A template that yields a malformed URL surfaces as an AssertionError rather than a
            // null.
            throw new AssertionError(e);
        }
    }

    protected double[] tileBounds(int x, int y, int zoomLevel)
    {
        // The constant is the full span between the bounds; at zoom 1 the tile size is half of it,
        // so col 1, row 0 gives minX 0, maxX 2.0037508E7, minY 0, maxY 2.0037508E7, with rows
        // counted down from the top.
        double tileSize = 4.007501669578488E007D / Math.pow(2.0D, zoomLevel);
        double minx = mercatorBounds[0];
        double maxx = mercatorBounds[1];
        double miny = mercatorBounds[0];
        double maxy = mercatorBounds[1];
        double[] bbox = new double[] { minx + x * tileSize, 0.0D, 0.0D, 0.0D };
        bbox[2] = (maxx - (y + 1) * tileSize);
        bbox[1] = (miny + (x + 1) * tileSize);
        bbox[3] = (maxy - y * tileSize);
        return bbox;
    }
}
