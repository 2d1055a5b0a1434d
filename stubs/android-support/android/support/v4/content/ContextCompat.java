/* Stand-in for the Android support library, which no registry here serves: only what the app calls, on the framework's own classes. */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // Context.checkSelfPermission needs API 23, while the library's version works on any
        // level.
        return context.checkSelfPermission(permission);
    }
}
