package app.transit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void zoomBandsIconNamesAndIncidentTitlesFallBack() {
        // Zooms 7..15 give bands 6..0; outside that range the zoom itself is clamped, not mapped.
        assertEquals(6, AppUtils.getZoomForLevel(7));
        assertEquals(5, AppUtils.getZoomForLevel(9));
        assertEquals(0, AppUtils.getZoomForLevel(15));
        assertEquals(15, AppUtils.getZoomForLevel(16));
        assertEquals(7, AppUtils.getZoomForLevel(6));

        // Incidents keep the subtype only for weather (type 5); other layers use fixed names.
        assertEquals("ic_mct_mapa_0_52", AppUtils.getMapIconName(0, 5, 2));
        assertEquals("ic_mct_mapa_0_30", AppUtils.getMapIconName(0, 3, 9));
        assertEquals("ic_mct_mapa_2", AppUtils.getMapIconName(2, 3, 9));
        assertEquals("ic_mct_mapa_3_2", AppUtils.getMapIconName(3, 2, 9));
        assertEquals("ic_mct_mapa_icona_comodi", AppUtils.getMapIconName(4, 2, 9));

        // The level's text, else the subtype's (when missing or "null"), else the type's.
        assertEquals("Circulació aturada", AppUtils.getAffectationTitle(2, 1, 3));
        assertEquals("Neu: cal circular amb cadenes", AppUtils.getAffectationTitle(5, 1, 2));
        assertEquals("Obres de manteniment", AppUtils.getAffectationTitle(3, 1, 1));
        assertEquals("Boira", AppUtils.getAffectationTitle(5, 2, 1));
        assertEquals("Cons", AppUtils.getAffectationTitle(4, 7, 9));
    }
}
