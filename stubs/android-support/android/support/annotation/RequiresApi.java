/* Stand-in for the Android support library, which no registry here serves: only what the app calls, on the framework's own classes. */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The element is only called on the given API level or higher. */
@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    int api();
}
