/*
 * Checks which buttons and messages CambiarCertificarActivity shows for an installation, and where
 * its buttons lead. open writes the installation JSON under instalacion, exactly where
 * HomeActivity's search puts it, and then builds the screen. Each call replaces the previous JSON,
 * so it has to come right before the activity it feeds. FULL_KIT holds a regulator and a cylinder,
 * and NO_CYLINDER only a regulator.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;

@RunWith(RobolectricTestRunner.class)
public class CambiarCertificarActivityTest {

    private static final String FULL_KIT = "[{\"TIPEQU_NOMBRE\":\"REGULADOR\"},{\"TIPEQU_NOMBRE\":\"CILINDRO\"}]";
    private static final String NO_CYLINDER = "[{\"TIPEQU_NOMBRE\":\"REGULADOR\"}]";

    /** Stores the installation as the plate search does and opens the screen for its plate. */
    private static CambiarCertificarActivity open(String estado, String cambioChip, String kit) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString("instalacion", "{\"CON_PLACA\":\"ABC123\",\"ESTADO\":\"" + estado
                        + "\",\"CAMBIOCHIP\":\"" + cambioChip + "\",\"CONVERSION_KIT\":" + kit + "}")
                .commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CambiarCertificarActivity.class)
                .putExtra("placa", "ABC123");
        return Robolectric.buildActivity(CambiarCertificarActivity.class, intent).setup().get();
    }

    private static boolean shown(CambiarCertificarActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void certifyIsOfferedOnlyForANewInstallationWithRegulatorAndCylinder() {
        // State NUEVA, chip change 0 and a full kit: certify is shown, while change and both
        // messages are hidden.
        CambiarCertificarActivity nueva = open("NUEVA", "0", FULL_KIT);
        // placaid is read directly, so the field has to stay visible to this package.
        assertEquals("ABC123", nueva.placaid.getText().toString());
        assertTrue(shown(nueva, R.id.btn_certificar));
        assertTrue(!shown(nueva, R.id.btn_cambiar) && !shown(nueva, R.id.tlt_mensaje1) && !shown(nueva, R.id.tlt_mensaje2));

        // Either a missing cylinder or a state other than NUEVA is enough to hide certify.
        assertTrue(!shown(open("NUEVA", "0", NO_CYLINDER), R.id.btn_certificar));
        assertTrue(!shown(open("REVISADA", "0", FULL_KIT), R.id.btn_certificar));
    }

    @Test
    public void changeIsOfferedWhileAChipChangeIsPending() {
        // CAMBIOCHIP 1 shows the change button; an empty value does not count as a pending change.
        assertTrue(shown(open("CERTIFICADA", "1", FULL_KIT), R.id.btn_cambiar));
        assertTrue(!shown(open("CERTIFICADA", "", FULL_KIT), R.id.btn_cambiar));
    }

    @Test
    public void certifiedMessageWinsOverTheKitError() {
        // Certified with no change pending and a kit without cylinder shows only tlt_mensaje1;
        // with a change pending, only tlt_mensaje2.
        CambiarCertificarActivity certificada = open("CERTIFICADA", "0", NO_CYLINDER);
        assertTrue(shown(certificada, R.id.tlt_mensaje1) && !shown(certificada, R.id.tlt_mensaje2));

        CambiarCertificarActivity pendiente = open("CERTIFICADA", "1", NO_CYLINDER);
        assertTrue(!shown(pendiente, R.id.tlt_mensaje1) && shown(pendiente, R.id.tlt_mensaje2));
    }

    @Test
    public void certifyAndChangeStoreTheOperationAndOpenTheInstallation() {
        // Each row gives the state, the chip change flag, and the operation expected to be stored
        // after clicking its button.
        String[][] cases = {{"NUEVA", "0", "certificar"}, {"CERTIFICADA", "1", "cambiar"}};
        for (String[] c : cases) {
            CambiarCertificarActivity activity = open(c[0], c[1], FULL_KIT);
            activity.findViewById(c[2].equals("certificar") ? R.id.btn_certificar : R.id.btn_cambiar).performClick();

            // The operation is saved in preferences file A under operador, which
            // InstalacionActivity reads to choose its label.
            assertEquals(c[2], activity.getSharedPreferences("A", Context.MODE_PRIVATE).getString("operador", null));
            assertEquals(InstalacionActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newSearchGoesBackHomeAndFinishes() {
        CambiarCertificarActivity activity = open("NUEVA", "0", FULL_KIT);
        activity.findViewById(R.id.btn_nuevaBusqueda).performClick();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // isFinishing confirms the screen closes itself rather than staying beneath the new home
        // screen.
        assertTrue(activity.isFinishing());
    }
}
