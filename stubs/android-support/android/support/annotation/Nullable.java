/* Stand-in for the Android support library, which no registry here serves: only what the app calls, on the framework's own classes. */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The value may be null. */
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
