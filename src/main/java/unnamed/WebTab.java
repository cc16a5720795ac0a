/*
 * Wraps one WebView as a tab. The constructor enables JavaScript, DOM storage and multiple
 * windows, then attaches the view client, chrome client, download listener and touch listener,
 * each built with this tab.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

import mt.webapp.MainActivity;

public class WebTab extends ActivityHolder {

    public WebTab(final MainActivity activity, final WebView webView) {
        super(activity, webView);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new AppWebChromeClient(this));
        webView.setDownloadListener(new DownloadHandler(this));
        webView.setOnTouchListener(new ScrollTouchListener(this));
    }

    public WebView getWebView() {
        return webView;
    }
}
