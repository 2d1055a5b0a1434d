/* Stand-in for the Android support library, which no registry here serves: only what the app calls, on the framework's own classes. */
package android.support.v7.app;

import android.app.Activity;

/** A plain framework Activity: the app draws its own top bar. */
public class AppCompatActivity extends Activity {
}
