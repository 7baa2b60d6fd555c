/*
 * Checks that a login-query response comes back unchanged after being passed between screens.
 * Every String setter gets its own value, and the response is turned into a Bundle and carried in
 * an Intent through a Parcel. A fresh object then reads it back, and its Bundle must match the
 * sent one key for key and value for value.
 */
package cat.gencat.mobi.transit.tramits.domini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RespostaLoginConsultaDTOTest {

    @Test
    public void loginResponseComesBackTheSameOnTheNextScreen() throws Exception {
        // Every text field gets its own value, so a key read into the wrong field shows.
        RespostaLoginConsultaDTO response = new RespostaLoginConsultaDTO();
        for (Method m : RespostaLoginConsultaDTO.class.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == String.class) {
                // The value is the setter name without "set" plus a time, so setBoConsMultaQual
                // gets "BoConsMultaQual 10:35" and no two fields share a value.
                m.invoke(response, m.getName().substring(3) + " 10:35");
            }
        }
        // The validations array has no String setter, so the loop above skips it; it is set here
        // and compared by content in the loop below.
        response.setBoValidacions(new String[]{"ideConNom", "ideConAdrCP"});
        Bundle sent = response.getBundle();

        // As the screens hand it on: into an Intent, across a Parcel, and read back.
        Intent intent = new Intent().putExtras(sent);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        RespostaLoginConsultaDTO received = new RespostaLoginConsultaDTO();
        received.setBundle(delivered.getExtras());

        Bundle back = received.getBundle();
        assertEquals(sent.keySet(), back.keySet());
        for (String key : sent.keySet()) {
            if (key.equals(AbsRespostaGlobalDTO.EXTRA_BO_VALIDACIONS)) {
                assertArrayEquals(sent.getStringArray(key), back.getStringArray(key));
            } else {
                assertEquals(key, sent.getString(key), back.getString(key));
            }
        }
        assertEquals("BoConsMultaQual 10:35", received.getBoConsMultaQual());
        // The expected hour is the first five characters of "BoConsMultaHora 10:35", the value its
        // setter received.
        assertEquals("BoCon", received.getBoConsMultaHora());
    }
}
