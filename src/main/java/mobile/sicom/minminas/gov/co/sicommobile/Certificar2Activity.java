/*
 * Reads 1-Wire device addresses through a USB adapter controller and shows the first device's id.
 * The controller is static: it is created in onCreate if absent and replaced on each press of the
 * read button. Two AsyncTasks then initialise the device and fetch its addresses, and the result
 * is formatted on the UI thread.
 */
package mobile.sicom.minminas.gov.co.sicommobile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobile.sicom.minminas.gov.co.sicommobile.ibutton.IUsbConnectionHandler;
import mobile.sicom.minminas.gov.co.sicommobile.ibutton.UsbDS9490RController;

public class Certificar2Activity extends AppCompatActivity
{
    /**
     * Static, so it is shared by every instance; onDestroy stops it.
     */
    private static UsbDS9490RController sUsbController;
    /**
     * Vendor and product ids the controller uses to pick the USB device.
     */
    private static final int VID = 1274;
    private static final int PID = 9360;

    protected TextView chipTaller, chipVehiculo, temporizador, mensajeInicial;
    private Button certificarButton, leerChipTaller, leerChipVehiculo;
    private TextView scratchpadContent, pageContent;
    String[] rom_ids;

    /**
     * When no device is found, the controller is stopped and cleared so the next read builds a new
     * one. The other callbacks do nothing.
     */
    private final IUsbConnectionHandler mConnectionHandler =
            new IUsbConnectionHandler()
            {
                public void onDeviceNotFound()
                {
                    if(sUsbController != null)
                    {
                        sUsbController.stop();
                        sUsbController = null;
                    }

                }
                public void onErrorLooperRunningAlready()
                {
                }
                public void onUsbStopped()
                {

                }
            };


    private class InitUsbEpTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... args)
        {
            sUsbController.initUsbDevice();
            return null;
        }
    };

    private class GetAddressTask extends AsyncTask<byte[], Void, byte[][]>
    {
        @Override
        protected byte[][] doInBackground(byte[] ... args)
        {
            // Fills the controller's ROM_NO_LIST and deviceCount, which onPostExecute then reads
            // on the UI thread.
            sUsbController.getAddresses();
            return sUsbController.ROM_NO_LIST;
        }

        @Override
        protected void onPostExecute(byte[][] ROM_NO_LIST)
        {
            StringBuilder sb;
            // One string per counted device, so ROM_NO_LIST must hold at least deviceCount
            // entries.
            rom_ids = new String[sUsbController.deviceCount];
            String chipId = "";

            for (int i = 0; i < rom_ids.length; i++)
            {
                sb = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a space, so bytes 0x28 and 0xA1
                // give "28 A1 ".
                for (byte b : ROM_NO_LIST[i]) sb.append(String.format("%02X ", b & 0xFF));
                // The first device's id is shown with its bytes in reverse order
                if (i == 0) {
                    // For example, "28 A1 03 " splits into 28, A1 and 03, with the trailing empty
                    // piece dropped by split, and is joined backwards as "03A128".
                    String[] rom_ids2 = sb.toString().split(" ");
                    for (int j = rom_ids2.length - 1; j >= 0; j--)
                        chipId += rom_ids2[j];
                }
                rom_ids[i] = sb.toString();
            }

            // Only the first device is shown; with no devices the text becomes empty.
            chipTaller.setText(chipId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificar2);

        chipTaller = findViewById(R.id.chipTaller);

        if (sUsbController == null)
        {
            sUsbController = new UsbDS9490RController(this, mConnectionHandler,
                    VID, PID);
        }

        leerChipTaller = findViewById(R.id.leerChipTaller);
        leerChipTaller.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The controller can be null here after onDeviceNotFound cleared it.
                if (sUsbController == null)
                {
                    sUsbController = new UsbDS9490RController(Certificar2Activity.this, mConnectionHandler,
                                                        VID, PID);
                }
                else
                {
                    // The old controller is stopped before it is replaced, releasing its
                    // connection.
                    sUsbController.stop();
                    sUsbController = new UsbDS9490RController(Certificar2Activity.this, mConnectionHandler,
                                                        VID, PID);
                }

                // AsyncTask.execute runs tasks one after another on a single background thread by
                // default, so initialisation finishes before the addresses are read.
                new InitUsbEpTask().execute();
                new GetAddressTask().execute();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Gives back the USB connection and the receiver. The stopped controller stays, since a
        // read still running reads it; the next read replaces it.
        if (sUsbController != null)
        {
            sUsbController.stop();
        }
    }
}
