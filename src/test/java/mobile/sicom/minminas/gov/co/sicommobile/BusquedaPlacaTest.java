/*
 * Runs the plate search end to end under Robolectric against a local HTTPS ServidorInstalaciones.
 * setUp builds the server and points url_path at it, so HomeActivity's request goes over TLS using
 * the CustomSSLSocketFactory context. buscar types a plate, clicks search and waits for the task
 * to finish. The tests cover a plate the server holds, one it does not hold, and a server with a
 * different certificate.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;
import mobile.sicom.minminas.gov.co.sicommobile.helpers.CustomSSLSocketFactory;
import servidor.ServidorInstalaciones;

@RunWith(RobolectricTestRunner.class)
public class BusquedaPlacaTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ServidorInstalaciones servidor;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Built with port 0; the stored url_path uses whatever port getPort then reports.
        servidor = new ServidorInstalaciones(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString("url_path", "https://localhost:" + servidor.getPort()).commit();
    }

    @After
    public void tearDown() {
        servidor.stop();
    }

    private HomeActivity buscar(String placa) throws InterruptedException {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.txt_placa)).setText(placa);
        home.findViewById(R.id.btn_buscar).performClick();
        // The assertions read what onPostExecute did, so Tareas.esperar is called between the
        // click and the return for the search task to complete.
        Tareas.esperar();
        return home;
    }

    @Test
    public void aPlateTheServerHoldsOpensItsInstallation() throws Exception {
        // A known plate leads to CambiarCertificarActivity, with the plate as an extra and the
        // server's JSON stored under instalacion.
        Intent started = shadowOf(buscar("DEF456")).getNextStartedActivity();

        assertEquals(CambiarCertificarActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("DEF456", started.getStringExtra("placa"));
        assertTrue(app.getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE)
                .getString("instalacion", "").contains("\"CON_PLACA\":\"DEF456\""));
        // Opening that screen with the stored JSON checks that the server's record for DEF456
        // offers change and not certify.
        CambiarCertificarActivity plate = Robolectric.buildActivity(CambiarCertificarActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, plate.findViewById(R.id.btn_cambiar).getVisibility());
        assertEquals(View.INVISIBLE, plate.findViewById(R.id.btn_certificar).getVisibility());
    }

    @Test
    public void anUnknownPlateSaysSoAndOpensNothing() throws Exception {
        // The search fails for this plate, so only the failure toast appears and no activity is
        // started.
        HomeActivity home = buscar("ZZZ000");

        assertEquals(app.getString(R.string.busqueda_fallida), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theAssetsContextRefusesAServerWithAnotherCertificate() throws Exception {
        File otra = new File(temp.getRoot(), "otra.p12");
        // Makes a self-signed RSA key for CN=localhost with a matching SAN. The host name is
        // therefore acceptable, and only the certificate itself can make the handshake fail.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "otra", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-keystore", otra.getPath(), "-storetype", "PKCS12", "-storepass", "servidor")
                .inheritIO().start();
        // Exit code 0 means the keystore was written before the impostor server loads it.
        assertEquals(0, keytool.waitFor());
        ServidorInstalaciones impostor = new ServidorInstalaciones(0, otra.getPath());
        try {
            HttpsURLConnection conexion = (HttpsURLConnection)
                    new URL("https://localhost:" + impostor.getPort() + "/instalacion/ABC123").openConnection();
            conexion.setSSLSocketFactory(CustomSSLSocketFactory.getSSLContext(app).getSocketFactory());
            // The connection is built by hand with the same socket factory HomeActivity uses. The
            // SSLException shows that the context rejects this certificate, while the first test
            // shows it accepts the regular server's.
            assertThrows(SSLException.class, conexion::getResponseCode);
        } finally {
            impostor.stop();
        }
    }
}
