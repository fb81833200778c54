/*
 * Fills every source that InstalacionActivity reads, then checks the screen built from them. The
 * operation goes to preferences file A, the installation JSON with one observation goes to the
 * main preferences, and one photo row goes to SicomDatabase. The test then checks the texts, the
 * observation row with its formatted date, the evidence grid, and the continue button's target.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobile.sicom.minminas.gov.co.sicommobile.constantes.Constantes;
import mobile.sicom.minminas.gov.co.sicommobile.persistence.SicomDatabase;
import mobile.sicom.minminas.gov.co.sicommobile.persistence.entities.Foto;

@RunWith(RobolectricTestRunner.class)
public class InstalacionActivityTest {

    @Test
    public void showsTheStoredInstallationWithItsPhotosAndGoesOnToTheChips() {
        Context app = RuntimeEnvironment.getApplication();
        // The value cambiar makes the expected label the change text, Cambiar chip.
        app.getSharedPreferences("A", Context.MODE_PRIVATE).edit().putString("operador", "cambiar").commit();
        // 1583409600000 is 2020-03-05 12:00 UTC: that day in every time zone but the farthest east.
        app.getSharedPreferences(Constantes.MIS_PREFERENCIAS, Context.MODE_PRIVATE).edit()
                .putString("instalacion", "{\"CON_PLACA\":\"XYZ987\",\"ESTADO\":\"CERTIFICADA\","
                        + "\"OBSERVACIONES\":[{\"AGE_NOMBRE\":\"Taller Norte\",\"USU_NOMBRE\":\"ana\",\"FECHA\":1583409600000}]}")
                .commit();
        Foto foto = new Foto();
        foto.setPath("/sdcard/evidencia1.jpg");
        // Inserted before the activity starts, because onCreate loads the photos only once.
        new SicomDatabase(app).insertVo(foto);

        InstalacionActivity activity = Robolectric.setupActivity(InstalacionActivity.class);

        assertEquals("Cambiar chip", ((TextView) activity.findViewById(R.id.txt_operacion)).getText().toString());
        assertEquals("XYZ987", ((TextView) activity.findViewById(R.id.txt_placa)).getText().toString());
        assertEquals("CERTIFICADA", ((TextView) activity.findViewById(R.id.txt_estado)).getText().toString());
        ListView observaciones = activity.findViewById(R.id.lst_observaciones);
        // Counts the rows the list has laid out, here one per observation.
        assertEquals(1, observaciones.getChildCount());
        assertEquals("Taller Norte", ((TextView) observaciones.getChildAt(0).findViewById(R.id.nombreAgenteId)).getText().toString());
        // The observation's date appears as year/month/day.
        assertEquals("2020/03/05", ((TextView) observaciones.getChildAt(0).findViewById(R.id.fechaObsId)).getText().toString());
        GridView evidencias = activity.findViewById(R.id.grd_evidencias);
        assertEquals(1, evidencias.getCount());
        // The grid's item is the Foto itself, so its path can be compared directly.
        assertEquals("/sdcard/evidencia1.jpg", ((Foto) evidencias.getItemAtPosition(0)).getPath());

        activity.findViewById(R.id.btn_continuar).performClick();
        assertEquals(Certificar2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
