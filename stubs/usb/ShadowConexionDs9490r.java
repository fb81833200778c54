/*
 * STAND-IN, part of the DS9490R adapter's stand-in (see AdaptadorDs9490r): the connection's
 * control and bulk transfers go to the emulated adapter.
 */
package usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowConexionDs9490r extends ShadowUsbDeviceConnection {

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        // Requests other than 0x01 are dropped, yet 0, which Android treats as success, is still
        // returned.
        if (request == 0x01) {
            AdaptadorDs9490r.comando(value, index);
        }
        return 0;
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return AdaptadorDs9490r.leer(buffer, length);
        }
        AdaptadorDs9490r.escribir(buffer, length);
        return length;
    }
}
