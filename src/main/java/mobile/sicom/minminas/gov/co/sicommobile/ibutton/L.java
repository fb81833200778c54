package mobile.sicom.minminas.gov.co.sicommobile.ibutton;

import android.util.Log;

/**
 * Log corto para los mensajes del iButton.
 */
public class L {
    private static final String TAG = "IButton";

    /**
     * Always logs at error level under the tag "IButton".
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
