/* Stand-in for the Android support library, which no registry here serves: only what the app calls, on the framework's own classes. */
package android.support.v4.app;

import android.app.Activity;

/**
 * Calls the API 23 methods directly, while the library's versions also work on lower API levels.
 */
public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
