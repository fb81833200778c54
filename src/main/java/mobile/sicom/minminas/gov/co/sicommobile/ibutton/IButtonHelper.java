/*
 * Reads chip ROM ids through a static USB controller and shows the first one in a caller's
 * TextView. getInstance builds the helper, whose constructor creates the shared controller.
 * getRomId stores the target view, the other chip's id and its label, then queues an init task and
 * an address-search task. When the search ends on the UI thread, the first id is reversed into a
 * hex string and rejected if fewer than two devices were counted or if it equals the other chip.
 * The controller's device list is then reset for the next read.
 */
package mobile.sicom.minminas.gov.co.sicommobile.ibutton;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Este es el "Helper" usado para leer el chip del ibutton
 */

public class IButtonHelper {

    private TextView textView;
    private static IButtonHelper iButtonHelper;
    private Context context;

    private static final int VID = 1274;
    private static final int PID = 9360;

    private static UsbDS9490RController sUsbController;
    private TextView scratchpadContent,pageContent;
    private String[] rom_ids;
    private String chipContrario;
    private String tipoChip;

    //Manejador de errores cuando se conecta el usb
    private final IUsbConnectionHandler mConnectionHandler = new IUsbConnectionHandler() {
        @Override
        public void onUsbStopped() {
            L.e("Usb stopped!");
        }
        @Override
        public void onErrorLooperRunningAlready() {
            L.e("Looper already running!");
        }
        // Stops the shared controller and clears the static reference to it.
        @Override
        public void onDeviceNotFound() {
            if(sUsbController != null){
                sUsbController.stop();
                sUsbController = null;
            }
        }
    };

    /**
     * Constructor privado
     */
    private IButtonHelper(Context context) {
        // Any existing controller is stopped before a new one replaces it, so the old one is not
        // left running.
        this.context = context;
        if(sUsbController == null){
            sUsbController = new UsbDS9490RController(context, mConnectionHandler, VID, PID);
        } else {
            sUsbController.stop();
            sUsbController = new UsbDS9490RController(context, mConnectionHandler, VID, PID);
        }
    }

    /**
     * Calls alternate: with no helper, one is built and returned; with a helper, a toast is shown,
     * the field is cleared, USB init is retried with errors ignored, and null is returned, so the
     * next call builds a fresh helper.
     */
    public static IButtonHelper getInstance(Context context) {
        if (iButtonHelper == null) {
            iButtonHelper = new IButtonHelper(context);
        } else {
            Toast.makeText(context, "Presione el uno de los dos botones para reinicio de dispositivo!", Toast.LENGTH_LONG).show();
            iButtonHelper = null;
            try {
                sUsbController.initUsbDevice();
            } catch (Exception ex){}
        }

        return iButtonHelper;
    }


    // Lee el id del chip y lo muestra en el TextView recibido
    public void getRomId(TextView textView, String chipContrario, String tipoChip) {
        this.textView = textView;
        this.chipContrario = chipContrario;
        this.tipoChip = tipoChip;
        // Cleared first so an earlier id is not left on screen if this read is rejected.
        this.textView.setText("");
        //Tarea que hace una inicializacion del usb
        InitUsbEpTask initUsbEpTask = new InitUsbEpTask();
        // execute() uses AsyncTask's default serial executor, so the address search starts only
        // after USB init has finished.
        initUsbEpTask.execute();

        GetAddressTask getAddressTask = new GetAddressTask();
        getAddressTask.execute();

    }

    //Tarea que obtiene las direcciones de los dispositivos conectados
    private class GetAddressTask extends AsyncTask<byte[], Void, byte[][]> {

        public GetAddressTask() {}

        @Override
        protected byte[][] doInBackground(byte[]... params) {
            try {
                // Exceptions are swallowed, so whatever ROM_NO_LIST holds at that point is
                // returned.
                sUsbController.getAddresses();
            } catch(Exception ex) {}

            return sUsbController.ROM_NO_LIST;

        }
        @Override
        protected void onPostExecute(byte[][] romIds) {
            // The count comes from the controller's deviceCount, not from romIds, so rows beyond
            // that count are ignored.
            rom_ids = new String[sUsbController.deviceCount];
            String chip = "";

            for(int i=0; i < rom_ids.length; i++) {
                StringBuilder sb = new StringBuilder();
                byte[] rom_id = romIds[i];
                for(byte b : rom_id) {
                    // Masking with 0xFF keeps negative bytes from sign-extending, so (byte)-94
                    // becomes "A2 ".
                    sb.append(String.format("%02X ", b&0xFF));
                }
                // Invierte el orden de los bytes
                String cadena = "";
                // The trailing space yields no empty element; for "01 A2 " the array is
                // ["01","A2"], reversed into "A201".
                String[] arr = sb.toString().split(" ");
                for (int j = arr.length - 1; j >= 0; j--) {
                    cadena = cadena + arr[j];
                }
                if(i == 0) chip = cadena;
                // rom_ids keeps the original byte order with spaces; only chip is reversed.
                rom_ids[i] = sb.toString();
            }

            // Fewer than two counted devices is treated as no iButton read.
            if(rom_ids.length < 2) {

                Toast.makeText(context, "No se detecta el ibutton, por favor repita la lectura", Toast.LENGTH_LONG).show();

            } else {

                // The read is rejected when the first id matches the chip already captured for the
                // other field.
                if (chip.equals(chipContrario)) {

                    Toast.makeText(context, "El chip no puede ser el mismo del " + tipoChip, Toast.LENGTH_LONG).show();

                } else {

                    textView.setText(chip);

                }

            }
            // Resetting the count and a fresh 10x8 list makes the next read start empty.
            sUsbController.deviceCount = 0;
            sUsbController.ROM_NO_LIST = new byte[10][8];
            try {
                cancel(true);
            }
            catch(Throwable tw){
                tw.printStackTrace();
            }
        }
    }

    //Tarea que inicializa el usb
    private class InitUsbEpTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {

            sUsbController.initUsbDevice();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try
            {
                finalize();
            }
            catch(Throwable tw){
                tw.printStackTrace();
            }
        }
    }


}
