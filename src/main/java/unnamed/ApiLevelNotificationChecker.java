/*
 * Level-33 notification checker that asks the NotificationManager directly instead of app ops; the
 * context is ignored.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

class ApiLevelNotificationChecker extends AppOpsNotificationChecker {

    @Override
    public boolean isEnabled(final Context ctx, final NotificationManager nm) {
        return NotificationsHelper.isNotificationsEnabled(nm);
    }
}
