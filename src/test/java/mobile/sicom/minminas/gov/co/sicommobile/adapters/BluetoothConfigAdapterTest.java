/*
 * Checks the rows BluetoothConfigAdapter builds for paired Bluetooth devices under Robolectric.
 * The pair helper bonds fake devices on the shadow adapter, names each from its address and hands
 * the adapter the bonded set. Each test then builds a row with getView and reads its name, address
 * and state views.
 */
package mobile.sicom.minminas.gov.co.sicommobile.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import mobile.sicom.minminas.gov.co.sicommobile.R;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConfigAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each name is the address from index 15 on, so "00:11:22:33:44:02" gives "Lector 02". The
     * LinkedHashSet keeps the devices in argument order.
     */
    private BluetoothConfigAdapter pair(String... direcciones) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Set<BluetoothDevice> devices = new LinkedHashSet<>();
        for (String direccion : direcciones) {
            BluetoothDevice device = adapter.getRemoteDevice(direccion);
            shadowOf(device).setName("Lector " + direccion.substring(15));
            devices.add(device);
        }
        shadowOf(adapter).setBondedDevices(devices);
        return new BluetoothConfigAdapter(context, new LinkedList<>(adapter.getBondedDevices()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachPairedDeviceAsPaired() {
        BluetoothConfigAdapter adapter = pair("00:11:22:33:44:01", "00:11:22:33:44:02");
        adapter.setConnected(true);
        assertEquals(2, adapter.getCount());
        // A null convertView asks the adapter for a newly built row. The FrameLayout only serves
        // as the parent.
        View row = adapter.getView(1, null, new FrameLayout(context));
        assertEquals("Lector 02", text(row, R.id.btNombre));
        assertEquals("00:11:22:33:44:02", text(row, R.id.btMac));
        assertEquals("Emparejado", text(row, R.id.btEstado));
    }

    @Test
    public void theOnlyDeviceShowsConnectedWhenConnected() {
        BluetoothConfigAdapter adapter = pair("00:11:22:33:44:01");
        adapter.setConnected(true);
        View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("Conectado", text(row, R.id.btEstado));
        assertEquals(R.drawable.ic_bluetooth_connected,
                shadowOf(((ImageView) row.findViewById(R.id.btImage)).getDrawable()).getCreatedFromResId());
    }
}
