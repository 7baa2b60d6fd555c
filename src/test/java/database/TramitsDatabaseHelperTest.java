/*
 * Checks lookups on TramitsDatabaseHelper's shared instance: getValues lists a table's entries
 * filtered by a country name or by a parent code, and getCodi turns a displayed value into its
 * code, giving null when no row matches.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TramitsDatabaseHelperTest {

    @Test
    public void lookups() {
        TramitsDatabaseHelper db = TramitsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

        List<String> provincies = db.getValues("T_SCT_TRAMITS_PROVINCIES", "Espanya", null);
        assertEquals("Selecciona una província", provincies.get(0));
        // The count of 53 includes the prompt entry at the head of the list, while an unknown
        // country gives an empty list.
        assertEquals(53, provincies.size());
        assertTrue(db.getValues("T_SCT_TRAMITS_PROVINCIES", "França", null).isEmpty());

        // The province code from getCodi is passed as the third argument, so only that province's
        // municipalities come back.
        List<String> municipis = db.getValues("T_SCT_TRAMITS_MUNICIPIS", null, db.getCodi("T_SCT_TRAMITS_PROVINCIES", "Girona"));
        assertTrue(municipis.contains("Figueres"));
        assertFalse(municipis.contains("Reus"));

        assertEquals("04", db.getCodi("T_SCT_TRAMITS_IDENTIFICADORS", "Passaport"));
        assertEquals(null, db.getCodi("T_SCT_TRAMITS_MUNICIPIS", "Atlantis"));
    }
}
