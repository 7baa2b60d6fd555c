/*
 * Seven templates, one per zoom band with the band number in LAYERS, feed a 256 by 256
 * TemplateTileProvider. The test checks tile bounds in metres and the URLs filled from them.
 */
package app.mct.layer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateTileProviderTest {

    @Test
    public void tileBoundsAndUrlFollowWebMercatorRowsFromTheTopAndTheZoomBand() {
        ArrayList<String> templates = new ArrayList<String>();
        for (int band = 0; band < 7; band++) {
            templates.add("http://maps.roads.example/gis/wms?WIDTH=%d&HEIGHT=%d&LAYERS=capa" + band + "&bbox=%f,%f,%f,%f");
        }
        TemplateTileProvider provider = new TemplateTileProvider(256, 256, templates);
        // half is half the width of the Web Mercator square. At zoom 9 a tile spans 2 × half / 512
        // ≈ 78271.5 m, so x 257 starts at 78271.5 and row 190 tops out at half − 190 × 78271.5 ≈
        // 5165920.
        double half = 2.003750834789244E7;
        // {left, right, bottom, top}
        assertArrayEquals(new double[] {-half, 0, 0, half}, provider.tileBounds(0, 0, 1), 1e-3);
        // Rows count from the top, so tile (1, 1) at zoom 1 is the lower right quarter.
        assertArrayEquals(new double[] {0, half, -half, 0}, provider.tileBounds(1, 1, 1), 1e-3);

        // Zoom 9 takes band 5's template; the bbox goes minx, miny, maxx, maxy with '.' decimals.
        assertEquals("http://maps.roads.example/gis/wms?WIDTH=256&HEIGHT=256&LAYERS=capa5"
                + "&bbox=78271.515625,5087648.500000,156543.031250,5165920.000000", provider.getTileUrl(257, 190, 9).toString());
        // Zoom 15 takes the first template.
        assertEquals("capa0", provider.getTileUrl(0, 0, 15).toString().replaceFirst(".*LAYERS=(\\w+).*", "$1"));
    }
}
