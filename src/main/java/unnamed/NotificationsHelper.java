/*
 * Reports the manager's areNotificationsEnabled result, an API 24 method.
 */
package unnamed;

import android.app.NotificationManager;

class NotificationsHelper {

    public static boolean isNotificationsEnabled(final NotificationManager nm) {
        return nm.areNotificationsEnabled();
    }
}
