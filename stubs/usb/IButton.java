/*
 * STAND-IN, part of the DS9490R adapter's stand-in (see AdaptadorDs9490r): one device on the
 * emulated 1-Wire bus, with its 8-byte ROM id and, for families 0x21 and 0x41, a memory that the
 * memory reads answer from. It sees the bus one time slot at a time.
 */
package usb;

public class IButton {

    private static final int ROM = 0, BUSQUEDA = 1, MATCH = 2, FUNCION = 3, DIRECCION = 4, CLAVE = 5,
            LECTURA = 6, INACTIVO = 7;

    final byte[] rom;
    final byte[] memoria = new byte[0x10000];

    private int estado = INACTIVO;
    private int bits;
    private long recibido;
    private int funcion;
    private int direccion;

    public IButton(int... rom) {
        this.rom = new byte[8];
        for (int i = 0; i < 8; i++) {
            this.rom[i] = (byte) rom[i];
        }
    }

    public IButton memoria(int direccion, int... valores) {
        for (int i = 0; i < valores.length; i++) {
            memoria[direccion + i] = (byte) valores[i];
        }
        return this;
    }

    /** A reset pulse: the device listens for a ROM command again. */
    void reset() {
        cambiar(ROM);
    }

    /** One time slot in which the master writes (or, writing 1, reads) a bit; gives what this device lets through. */
    int slot(int bitMaestro) {
        switch (estado) {
            case BUSQUEDA: {
                int indice = bits / 3;
                int bit = (rom[indice / 8] >> (indice % 8)) & 1;
                int fase = bits++ % 3;
                if (fase == 0) {
                    return bit;
                }
                if (fase == 1) {
                    return bit ^ 1;
                }
                // A real device that matches all 64 bits of a Search ROM then waits for a function
                // command; this one goes silent.
                if (bitMaestro != bit || bits == 64 * 3) {
                    cambiar(INACTIVO);
                }
                return 1;
            }
            case LECTURA: {
                int bit = (memoria[direccion & 0xFFFF] >> bits) & 1;
                if (++bits == 8) {
                    bits = 0;
                    direccion++;
                }
                return bit;
            }
            case INACTIVO:
                return 1;
            default:
                recibido |= (long) bitMaestro << bits;
                if (++bits == longitud()) {
                    recibir(recibido);
                }
                return 1;
        }
    }

    private int longitud() {
        return estado == MATCH || estado == CLAVE ? 64 : estado == DIRECCION ? 16 : 8;
    }

    private void recibir(long valor) {
        switch (estado) {
            case ROM:
                // Read ROM (0x33), which every 1-Wire device answers, silences this one.
                cambiar(valor == 0xF0 ? BUSQUEDA : valor == 0x55 ? MATCH : valor == 0xCC ? FUNCION : INACTIVO);
                break;
            case MATCH:
                long id = 0;
                for (int i = 7; i >= 0; i--) {
                    id = (id << 8) | (rom[i] & 0xFF);
                }
                cambiar(valor == id ? FUNCION : INACTIVO);
                break;
            case FUNCION:
                funcion = (int) valor;
                boolean lectura = (rom[0] == 0x21 && funcion == 0xF0) || (rom[0] == 0x41 && funcion == 0x69);
                cambiar(lectura ? DIRECCION : INACTIVO);
                break;
            case DIRECCION:
                direccion = (int) valor;
                cambiar(funcion == 0x69 ? CLAVE : LECTURA);
                break;
            default:
                cambiar(LECTURA);
        }
    }

    private void cambiar(int nuevo) {
        estado = nuevo;
        bits = 0;
        recibido = 0;
    }
}
