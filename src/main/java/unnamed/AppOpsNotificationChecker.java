/*
 * Level-33 notification checker whose enabled state comes from the reflective app-ops check on the
 * given context.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

class AppOpsNotificationChecker extends ExtendedNotificationChecker {

    @Override
    public boolean isEnabled(final Context ctx, final NotificationManager nm) {
        return AppOpsHelper.isPostNotificationAllowed(ctx);
    }

}
