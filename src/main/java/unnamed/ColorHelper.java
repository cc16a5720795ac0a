/*
 * Resolves a color resource through Context.getColor, available from API 23.
 */
package unnamed;

import android.content.Context;

class ColorHelper {

    public static int getColor(final Context context, final int colorId) {
        return context.getColor(colorId);
    }

}
