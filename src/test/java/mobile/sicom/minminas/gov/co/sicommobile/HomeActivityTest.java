/*
 * Checks that the first entry of the home list reads Cambiar servidor and that clicking it opens
 * CambiarServidorActivity.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void changeServerOptionOpensCambiarServidor() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ListView opciones = home.findViewById(R.id.lst_opciones);
        // The text is the default-locale value of cambiar_servidor, the same string the click
        // handler matches on.
        assertEquals("Cambiar servidor", ((HomeActivity.Opcion) opciones.getItemAtPosition(0)).getTexto());

        shadowOf(opciones).performItemClick(0);

        assertEquals(CambiarServidorActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
