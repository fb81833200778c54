/*
 * STAND-IN for the DS9490R USB-to-1-Wire adapter (a device, which is not here). It builds the
 * adapter's UsbDevice (VID 1274, PID 9360, a DS2490: interface 0 with alternate settings 0..3,
 * each with endpoints 0x81 interrupt IN, 0x02 bulk OUT and 0x83 bulk IN), plugs it into
 * Robolectric's UsbManager with permission, and does on an emulated 1-Wire bus what the DS2490
 * does with the commands that the controller sends (through ShadowConexionDs9490r and
 * ShadowPeticionDs9490r). The bus holds the adapter's own DS2401 (family 0x81) and the iButtons
 * put on it; it is wired-AND, so the controller's own search computes the ROM ids.
 */
package usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class AdaptadorDs9490r {

    private static final int VID = 1274;
    private static final int PID = 9360;
    /** The adapter's own DS2401. */
    private static final IButton DS2401 = new IButton(0x81, 0x5E, 0x3A, 0x21, 0x0F, 0x00, 0x00, 0x6B);

    private static final List<IButton> bus = new ArrayList<>();
    private static final ArrayDeque<Byte> fifoOut = new ArrayDeque<>();
    private static final ArrayDeque<Byte> fifoIn = new ArrayDeque<>();

    private AdaptadorDs9490r() {
    }

    /** Plugs the adapter, with these iButtons on its bus besides its own DS2401. */
    public static void conectar(Context context, IButton... ibuttons) {
        bus.clear();
        fifoOut.clear();
        fifoIn.clear();
        bus.add(DS2401);
        bus.addAll(List.of(ibuttons));

        UsbInterface[] interfaces = new UsbInterface[4];
        for (int alterna = 0; alterna < interfaces.length; alterna++) {
            interfaces[alterna] = new UsbInterface(0, alterna, "DS2490", 0xFF, 0, 0);
            interfaces[alterna].setEndpoints(new UsbEndpoint[] {
                    new UsbEndpoint(0x81, 3, 32, 10), new UsbEndpoint(0x02, 2, 64, 0), new UsbEndpoint(0x83, 2, 64, 0)});
        }
        UsbConfiguration configuracion = new UsbConfiguration(1, "DS9490R", 0x80, 50);
        configuracion.setInterfaces(interfaces);
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", VID, PID, 0xFF, 0, 0, "Maxim",
                "DS9490R", "1.0", new UsbConfiguration[] {configuracion}, "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    /** A vendor control request 0x01 (a 1-Wire command); value & 0xF6 is the command, 0x0200 is ICP. */
    static synchronized void comando(int value, int index) {
        boolean sinResultado = (value & 0x0200) != 0;
        switch (value & 0xF6) {
            case 0x42: // reset
                for (IButton ibutton : bus) {
                    ibutton.reset();
                }
                break;
            case 0x20: // bit I/O, the bit in D (0x08)
                int bit = slot((value >> 3) & 1);
                if (!sinResultado) {
                    fifoIn.add((byte) bit);
                }
                break;
            case 0x74: // block I/O: index bytes from the OUT FIFO
                for (int i = 0; i < index && !fifoOut.isEmpty(); i++) {
                    int leido = byteEnBus(fifoOut.poll());
                    if (!sinResultado) {
                        fifoIn.add((byte) leido);
                    }
                }
                break;
            case 0x64: // match access: the ROM command in index, then 8 ROM bytes from the OUT FIFO
                byteEnBus(index);
                for (int i = 0; i < 8 && !fifoOut.isEmpty(); i++) {
                    byteEnBus(fifoOut.poll());
                }
                break;
            // Any other 1-Wire command is dropped without effect, whereas a DS2490 would carry it
            // out.
            default:
        }
    }

    static synchronized void escribir(byte[] datos, int longitud) {
        for (int i = 0; i < longitud; i++) {
            fifoOut.add(datos[i]);
        }
    }

    static synchronized int leer(byte[] datos, int longitud) {
        int n = 0;
        while (n < longitud && !fifoIn.isEmpty()) {
            datos[n++] = fifoIn.poll();
        }
        return n;
    }

    /** The state registers: byte 13 is the IN FIFO's count. */
    static synchronized byte[] registrosDeEstado() {
        // Every register but the IN count reads 0, whereas a DS2490 also reports its status flags
        // and result codes.
        byte[] registros = new byte[0x20];
        registros[13] = (byte) fifoIn.size();
        return registros;
    }

    private static int byteEnBus(int valor) {
        int leido = 0;
        for (int i = 0; i < 8; i++) {
            leido |= slot((valor >> i) & 1) << i;
        }
        return leido;
    }

    private static int slot(int bitMaestro) {
        int linea = bitMaestro;
        for (IButton ibutton : bus) {
            linea &= ibutton.slot(bitMaestro);
        }
        return linea;
    }
}
