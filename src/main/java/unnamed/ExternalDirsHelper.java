/*
 * Passes external files-directory and cache-directory lookups straight through to the given
 * Context and returns its arrays as they come.
 */
package unnamed;

import android.content.Context;

import java.io.File;

class ExternalDirsHelper {

    public static File[] getExternalFilesDirs(final Context context, final String type) {
        return context.getExternalFilesDirs(type);
    }

    public static File[] getExternalCacheDirs(final Context context) {
        return context.getExternalCacheDirs();
    }

}
