/*
 * Checks that CambiarServidorActivity keeps the entered server address across starts and that its
 * up button leads to HomeActivity.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CambiarServidorActivityTest {

    @Test
    public void keepsTheTypedServerForItsNextStart() {
        // A second instance shows the value saved by the first, so the value has to outlive the
        // activity that took it.
        CambiarServidorActivity first = Robolectric.setupActivity(CambiarServidorActivity.class);
        ((EditText) first.findViewById(R.id.cmbServidorServidor)).setText("https://sicom.example:8443");
        first.findViewById(R.id.cmbServidorBtn).performClick();

        CambiarServidorActivity next = Robolectric.setupActivity(CambiarServidorActivity.class);
        assertEquals("https://sicom.example:8443",
                ((EditText) next.findViewById(R.id.cmbServidorServidor)).getText().toString());
    }

    @Test
    public void upGoesBackHome() {
        CambiarServidorActivity activity = Robolectric.setupActivity(CambiarServidorActivity.class);
        // Up navigation needs both the home-as-up display flag and HomeActivity as the declared
        // parent.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(HomeActivity.class.getName(),
                activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
