/*
 * Contract pairing a numeric level with a notifications-enabled test.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

interface NotificationChecker {

    int getLevel();

    boolean isEnabled(Context context, NotificationManager notificationManager);
}
