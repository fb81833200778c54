/*
 * Asks Android for the given runtime permissions on an activity, always using request code 400.
 */
package mobile.sicom.minminas.gov.co.sicommobile.helpers;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {
    public static void requestPermission(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 400);
    }
}
