/*
 * Checks through reflection whether app ops let this app's uid and package post notifications. The
 * checkOpNoThrow method and the OP_POST_NOTIFICATION constant are looked up by name, so the check
 * only runs where the platform declares both. Any lookup, invocation or runtime failure counts as
 * allowed.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class AppOpsHelper {

    public static boolean isPostNotificationAllowed(final Context context) {
        final AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        final ApplicationInfo ai = context.getApplicationInfo();
        final String pn = context.getApplicationContext().getPackageName();
        final int uid = ai.uid;
        boolean allowNotification = true;
        try {
            final Class appOpsManager = Class.forName(AppOpsManager.class.getName());
            final Method checkOpNoThrowMethod = appOpsManager.getMethod("checkOpNoThrow",
                Integer.TYPE, Integer.TYPE, String.class);
            final Field opPostNotificationValue = appOpsManager.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument to get is ignored; the op code read here is
            // what checkOpNoThrow tests.
            final int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Any mode other than MODE_ALLOWED, such as ignored or errored, gives false.
            allowNotification = ((Integer) checkOpNoThrowMethod.invoke(aom, value, uid, pn) == AppOpsManager.MODE_ALLOWED);
        } catch (final ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
            return true;
        }
        return allowNotification;
    }

}
