/*
 * Each test gets a new CameraDatabaseHelper, built with its constructor over the Robolectric
 * application. It then drives a key-value property store and a list of favourite camera ids
 * through their public calls.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraDatabaseHelperTest {

    private CameraDatabaseHelper db;

    @Before
    public void setUp() {
        db = new CameraDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void propertyIsInsertedThenUpdatedAndMissingOneReadsEmpty() {
        // A key that was never written reads as an empty string, not null.
        assertEquals("", db.getProperty("Mapa_0_zoom"));

        db.updateProperty("Mapa_0_zoom", "8");
        assertEquals("8", db.getProperty("Mapa_0_zoom"));

        // Updating an existing key returns 1, and the new value replaces the old one.
        assertEquals(1, db.updateProperty("Mapa_0_zoom", "12"));
        assertEquals("12", db.getProperty("Mapa_0_zoom"));
        assertEquals("", db.getProperty("Mapa_0_lat"));
    }

    @Test
    public void favouriteCamerasAreAddedRemovedAndPruned() {
        assertTrue(db.addCamera("C1"));
        assertTrue(db.addCamera("C2"));
        assertTrue(db.addCamera("C3"));
        assertTrue(db.isCameraFavorite("C2"));

        assertTrue(db.removeCamera("C2"));
        assertFalse(db.isCameraFavorite("C2"));
        // Removing an id that is no longer a favourite returns false.
        assertFalse(db.removeCamera("C2"));

        // Only the cameras still in the data are kept.
        db.removeMissingCameras(new ArrayList<>(Arrays.asList("C3", "C9")));
        // C9 was not a favourite, and the pruning does not add it.
        assertEquals(Arrays.asList("C3"), db.getCameras());
        assertFalse(db.isCameraFavorite("C1"));
    }
}
