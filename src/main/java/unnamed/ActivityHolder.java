/*
 * Pairs a MainActivity with one WebView; the WebView is a package-visible field, the activity is
 * reached only through static getActivity.
 */
package unnamed;

import android.webkit.WebView;

import mt.webapp.MainActivity;

class ActivityHolder {

    private final MainActivity activity;
    final WebView webView;

    ActivityHolder(final MainActivity activity, final WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    static MainActivity getActivity(final ActivityHolder holder) {
        return holder.activity;
    }
}
