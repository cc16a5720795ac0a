/*
 * Stand-in for the Android support library's ActivityCompat, which no registry here serves.
 * Only the member that the app calls: it asks the activity for the permissions.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        // No API-level fallback, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
