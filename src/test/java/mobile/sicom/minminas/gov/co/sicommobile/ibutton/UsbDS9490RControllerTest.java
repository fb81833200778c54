/*
 * Runs UsbDS9490RController against the emulated adapter and records the handler's callbacks as
 * strings. With an adapter plugged in, initUsbDevice followed by getAddresses searches the 1-Wire
 * bus into ROM_NO_LIST, and getTemperature reads a logger by its ROM id. With none plugged in,
 * constructing the controller alone reports the device as not found.
 */
package mobile.sicom.minminas.gov.co.sicommobile.ibutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import usb.AdaptadorDs9490r;
import usb.IButton;

@RunWith(RobolectricTestRunner.class)
public class UsbDS9490RControllerTest {

    private final List<String> eventos = new ArrayList<>();
    private final IUsbConnectionHandler handler = new IUsbConnectionHandler() {
        public void onUsbStopped() {
            eventos.add("stopped");
        }

        public void onErrorLooperRunningAlready() {
            eventos.add("looper");
        }

        public void onDeviceNotFound() {
            eventos.add("not found");
        }
    };

    @Test
    public void readsTheTemperatureOfBothLoggerFamilies() {
        Context context = RuntimeEnvironment.getApplication();
        IButton ds1921 = new IButton(0x21, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77).memoria(0x211, 130);
        IButton ds1922 = new IButton(0x41, 0x12, 0x23, 0x34, 0x45, 0x56, 0x67, 0x78).memoria(0x20C, 128, 132);
        AdaptadorDs9490r.conectar(context, ds1921, ds1922);
        UsbDS9490RController controller = new UsbDS9490RController(context, handler, 1274, 9360);
        controller.initUsbDevice();

        // Three devices are found: the adapter's own family 0x81 chip and both loggers. They are
        // listed as 0x81, 0x41, 0x21, not in the order they were plugged in.
        assertEquals(3, controller.getAddresses());
        // 0x81 does not fit in a signed byte, hence the mask.
        assertEquals(0x81, controller.ROM_NO_LIST[0][0] & 0xFF);
        assertEquals(0x41, controller.ROM_NO_LIST[1][0]);
        assertEquals(0x21, controller.ROM_NO_LIST[2][0]);
        // From bytes 128 and 132 at 0x20C, the 0x41 logger reads 25.25. From byte 130 at 0x211,
        // the 0x21 logger reads 25.0.
        assertEquals(25.25, controller.getTemperature(controller.ROM_NO_LIST[1]), 1e-9);
        assertEquals(25.0, controller.getTemperature(controller.ROM_NO_LIST[2]), 1e-9);
        assertTrue(eventos.isEmpty());
    }

    @Test
    public void aSecondSearchFindsTheSameDevicesAgain() {
        Context context = RuntimeEnvironment.getApplication();
        AdaptadorDs9490r.conectar(context);
        UsbDS9490RController controller = new UsbDS9490RController(context, handler, 1274, 9360);
        controller.initUsbDevice();

        assertEquals(1, controller.getAddresses());
        // A repeated search must not pile up results: the count stays at 1, the adapter's own
        // chip.
        assertEquals(1, controller.getAddresses());
    }

    @Test
    public void reportsDeviceNotFoundWithNoAdapterPlugged() {
        new UsbDS9490RController(RuntimeEnvironment.getApplication(), handler, 1274, 9360);
        assertEquals(List.of("not found"), eventos);
    }
}
