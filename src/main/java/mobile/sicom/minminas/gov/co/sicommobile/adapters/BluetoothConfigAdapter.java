/*
 * Supplies list rows for paired Bluetooth devices, showing each device's name, address and status
 * text. The adapter reads the caller's LinkedList directly, so later changes to that list or to
 * the connected flag appear only when the list view redraws. The "Conectado" text and icon appear
 * only when the list holds exactly one device and the flag is set; in every other case each row
 * reads "Emparejado" with no image.
 */
package mobile.sicom.minminas.gov.co.sicommobile.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import mobile.sicom.minminas.gov.co.sicommobile.R;

/**
 * Clase que genera el layout para un dispositivo bluetooth paired
 */
public class BluetoothConfigAdapter extends BaseAdapter {

    LinkedList<BluetoothDevice> pairedDevices;
    Context context;
    /**
     * Set only through setConnected and read only in getView, where it counts only when the list
     * holds a single device.
     */
    boolean connected;

    public BluetoothConfigAdapter(Context context, LinkedList<BluetoothDevice> pairedDevices) {
        this.pairedDevices = pairedDevices;
        this.context = context;
        this.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public LinkedList<BluetoothDevice> getPairedDevices() {
        return pairedDevices;
    }

    public void setPairedDevices(LinkedList<BluetoothDevice> pairedDevices) {
        // Replaces the list reference without notifying observers, so rows already on screen keep
        // the old data until the view redraws.
        this.pairedDevices = pairedDevices;
    }

    public int getCount() {
        return pairedDevices.size();
    }

    public Object getItem(int i) {
        return pairedDevices.get(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows keep the image and text from their last use, so both are reset on each
        // call.
        if(view == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row to it.
            view = layoutInflater.inflate(R.layout.bluetooth_list_layout, viewGroup, false);
        }

        TextView nombre = view.findViewById(R.id.btNombre);
        TextView mac = view.findViewById(R.id.btMac);
        TextView estado = view.findViewById(R.id.btEstado);
        ImageView image = view.findViewById(R.id.btImage);
        // Example: with two devices and connected set to true, the size check below fails, so both
        // rows show "Emparejado" and no icon.
        BluetoothDevice device = pairedDevices.get(i);

        nombre.setText(device.getName());
        mac.setText(device.getAddress());
        estado.setText("Emparejado");
        image.setImageDrawable(null);

        // The connected icon is set here; the reset above clears it when the state changes.
        if (pairedDevices.size() == 1 && connected) {
            image.setImageResource(R.drawable.ic_bluetooth_connected);

            estado.setText("Conectado");
        }
        return view;
    }
}
