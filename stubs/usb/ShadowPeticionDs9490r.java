/*
 * STAND-IN, part of the DS9490R adapter's stand-in (see AdaptadorDs9490r): a request queued on
 * the interrupt endpoint gets the adapter's state registers.
 */
package usb;

import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbRequest;

import java.nio.ByteBuffer;

@Implements(UsbRequest.class)
public class ShadowPeticionDs9490r extends ShadowUsbRequest {

    @Implementation
    @Override
    protected boolean queue(ByteBuffer buffer, int length) {
        // This fills the buffer at once, whereas Android fills it only when requestWait completes
        // the request.
        byte[] registros = AdaptadorDs9490r.registrosDeEstado();
        buffer.put(registros, 0, Math.min(length, registros.length));
        return true;
    }
}
