/*
 * Static helpers that choose between newer and older Android APIs by the running SDK level. They
 * cover external storage directories, color lookup and a permission check for the current process.
 * The constructor is protected, so code outside the package can only call it from a subclass.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class CompatUtils {

    protected CompatUtils() { }

    /**
     * Below KitKat the result is a one-element array wrapping getExternalFilesDir, whose value may
     * be null.
     */
    public static File[] getExternalFilesDirs(final Context context, final String type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return ExternalDirsHelper.getExternalFilesDirs(context, type);
        else
            return new File[] { context.getExternalFilesDir(type) };
    }

    /**
     * Same SDK split as getExternalFilesDirs, applied to the cache directory.
     */
    public static File[] getExternalCacheDirs(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return ExternalDirsHelper.getExternalCacheDirs(context);
        else
            return new File[] { context.getExternalCacheDir() };
    }

    /**
     * From API 23 the theme-aware Context.getColor is used; older releases use Resources.getColor.
     */
    public static final int getColor2(final Context context, final int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return ColorHelper.getColor(context, colorId);
        else
            return context.getResources().getColor(colorId);
    }

    private static final Object lock = new Object();

    /**
     * Rejects a null name, then checks it against this process's pid and uid, returning
     * PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(final Context context, final String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
