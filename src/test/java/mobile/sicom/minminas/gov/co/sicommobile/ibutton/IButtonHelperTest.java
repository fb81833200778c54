/*
 * Drives IButtonHelper against the emulated DS9490R adapter. Each test plugs in the adapter, with
 * or without a chip, and asks the helper to read a ROM id into a TextView. It then waits through
 * Tareas for the background work and the main looper before checking the field and the latest
 * toast.
 */
package mobile.sicom.minminas.gov.co.sicommobile.ibutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import mobile.sicom.minminas.gov.co.sicommobile.Tareas;
import usb.AdaptadorDs9490r;
import usb.IButton;

@RunWith(RobolectricTestRunner.class)
public class IButtonHelperTest {

    /**
     * The ROM bytes are listed family byte first. The id shown is those eight bytes reversed, in
     * hex: 01 6F 92 0B 1A 00 00 3E becomes 3E00001A0B926F01.
     */
    private static final IButton CHIP = new IButton(0x01, 0x6F, 0x92, 0x0B, 0x1A, 0x00, 0x00, 0x3E);
    private static final String CHIP_ID = "3E00001A0B926F01";

    private Context context;
    private TextView campo;

    @Before
    public void setUp() {
        // The helper keeps its instance and controller in static fields, so both are cleared to
        // stop one test's adapter from carrying into the next.
        ReflectionHelpers.setStaticField(IButtonHelper.class, "iButtonHelper", null);
        ReflectionHelpers.setStaticField(IButtonHelper.class, "sUsbController", null);
        context = RuntimeEnvironment.getApplication();
        campo = new TextView(context);
    }

    private void leer(String chipContrario) throws InterruptedException {
        IButtonHelper.getInstance(context).getRomId(campo, chipContrario, "chip del taller");
        Tareas.esperar();
    }

    @Test
    public void fillsTheFieldWithTheChipRead() throws Exception {
        AdaptadorDs9490r.conectar(context, CHIP);
        leer("");
        assertEquals(CHIP_ID, campo.getText().toString());
    }

    @Test
    public void refusesTheOtherFieldsChip() throws Exception {
        AdaptadorDs9490r.conectar(context, CHIP);
        // When the id is the one passed as the other field's chip, the read rejects it. The field
        // stays empty and the toast names that field by the given label.
        leer(CHIP_ID);
        assertEquals("", campo.getText().toString());
        assertEquals("El chip no puede ser el mismo del chip del taller", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysNoIButtonIsDetectedWhenOnlyTheAdapterAnswers() throws Exception {
        AdaptadorDs9490r.conectar(context);
        leer("");
        assertEquals("", campo.getText().toString());
        assertEquals("No se detecta el ibutton, por favor repita la lectura", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everySecondCallResetsTheHelperAndGivesNull() {
        AdaptadorDs9490r.conectar(context, CHIP);
        IButtonHelper.getInstance(context);
        assertNull(IButtonHelper.getInstance(context));
    }
}
