/*
 * Reports whether the platform runs API level 24 or newer.
 */
package unnamed;

import android.os.Build;

public class NougatSupport {

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
