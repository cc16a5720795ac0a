/*
 * Baseline checker with level 1 that reports notifications as enabled for any context and manager.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

class DefaultNotificationChecker implements NotificationChecker {

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public boolean isEnabled(final Context ctx, final NotificationManager nm) {
        return true;
    }
}
