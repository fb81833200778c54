/*
 * Reads the workshop chip through AdaptadorDs9490r with a single IButton connected, then checks
 * the text that the screen shows.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import usb.AdaptadorDs9490r;
import usb.IButton;

@RunWith(RobolectricTestRunner.class)
public class Certificar2ActivityTest {

    @Before
    public void setUp() {
        // sUsbController is static, so clearing it keeps this test from reusing a controller that
        // an earlier test in the same JVM left behind.
        ReflectionHelpers.setStaticField(Certificar2Activity.class, "sUsbController", null);
    }

    @Test
    public void readingTheWorkshopChipShowsTheFirstDeviceReversed() throws Exception {
        AdaptadorDs9490r.conectar(RuntimeEnvironment.getApplication(),
                new IButton(0x01, 0xA2, 0x3C, 0x51, 0x17, 0x00, 0x00, 0xD4));
        Certificar2Activity activity = Robolectric.setupActivity(Certificar2Activity.class);

        activity.findViewById(R.id.leerChipTaller).performClick();
        Tareas.esperar();

        // The eight bytes are shown in reverse order as uppercase hex: 01 A2 3C 51 17 00 00 D4
        // becomes D4 00 00 17 51 3C A2 01.
        assertEquals("D4000017513CA201",
                ((TextView) activity.findViewById(R.id.chipTaller)).getText().toString());
    }
}
