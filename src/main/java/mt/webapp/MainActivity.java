/*
 * Hosts a browser-style app in one activity. onCreate reads the settings from resources, builds
 * the layout and creates the first WebTab. It then loads either a local AssetHandler server on the
 * configured port or the configured start URL. Tabs live in a list, and currentTab indexes the
 * shown one; only that tab's WebView sits inside the swipe layout, and getWebView always resolves
 * through the index. Other code reaches settings, flags and views through static accessors that
 * take the activity as argument. data: URLs are written to the public Downloads folder, and blob:
 * URLs are turned into data: URLs by script run in the page.
 */
package mt.webapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AssetHandler;
import unnamed.CompatUtils;
import unnamed.StringCipher;
import unnamed.WebTab;

public class MainActivity extends Activity {

    /**
     * Not final, so other code can reassign it; the tests pass it as the MIME type of a download.
     */
    public static String downloadMimeType = "application/vnd.android.package-archive";

    /**
     * onActivityResult answers the stored file callback only for this code, and
     * getFileChooserRequestCode hands the same value to callers that start the chooser.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1;

    /**
     * currentTab is an index into this list; switchToTab, getWebView and closeTab assume it points
     * at an existing entry.
     */
    private final List<WebTab> tabs = new ArrayList<WebTab>();
    private int currentTab;
    /**
     * Stays null when the configured port is 0, which is why onDestroy checks it before stopping.
     */
    private AssetHandler server;
    private FrameLayout root;
    private SwipeRefreshLayout swipeLayout;
    private View splash;
    /**
     * Set together with customViewCallback by showCustomView and read back by hideCustomView.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Holds the page's pending file request between the chooser being opened and onActivityResult.
     */
    private ValueCallback<Uri[]> fileCallback;

    private boolean windowCreationAllowed = true;
    private boolean waitingForLoad = true;
    /**
     * finishPageLoad hides the splash only once this is true.
     */
    private boolean pageLoaded;
    private boolean firstPageLoad = true;

    // Settings from res/values/settings.xml, read once in onCreate
    String pageStartScript;
    String startupAction;
    String errorScript;
    String errorHeading;
    String errorMessage;
    String errorDetail;
    String errorFooter;
    List<String> blocked;
    String blockedReplacement;
    String dataKey;
    boolean swipeRefreshEnabled;
    boolean loadingIndicatorEnabled;
    boolean externalAppsEnabled;
    boolean externalAppPromptEnabled;
    boolean downloadEnabled;
    boolean downloadDialogEnabled;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources res = getResources();
        // setting() turns an empty resource into null, so null means "not configured";
        // applyStartupAction, for example, skips a null action.
        pageStartScript = setting(res, R.string.page_start_script);
        startupAction = setting(res, R.string.startup_action);
        // The error texts are read with plain getString, so an unset one stays an empty string
        // rather than null.
        errorScript = res.getString(R.string.error_script);
        errorHeading = res.getString(R.string.error_heading);
        errorMessage = res.getString(R.string.error_message);
        errorDetail = res.getString(R.string.error_detail);
        errorFooter = res.getString(R.string.error_footer);
        // isBlocked uses contains on this list, so an entry matches only a string that is exactly
        // equal to it.
        blocked = Arrays.asList(res.getStringArray(R.array.blocked));
        blockedReplacement = setting(res, R.string.blocked_replacement);
        dataKey = res.getString(R.string.data_key);
        swipeRefreshEnabled = res.getBoolean(R.bool.swipe_refresh);
        loadingIndicatorEnabled = res.getBoolean(R.bool.loading_indicator);
        externalAppsEnabled = res.getBoolean(R.bool.external_apps);
        externalAppPromptEnabled = res.getBoolean(R.bool.external_app_prompt);
        downloadEnabled = res.getBoolean(R.bool.downloads);
        downloadDialogEnabled = res.getBoolean(R.bool.download_dialog);

        // The layout must be set and swipeLayout found before addWebView and switchToTab below,
        // since switchToTab puts the WebView into swipeLayout.
        setContentView(R.layout.main);
        root = (FrameLayout) findViewById(R.id.root);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        splash = findViewById(R.id.splash);
        swipeLayout.setEnabled(swipeRefreshEnabled);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The WebView is looked up when the pull happens, so the refresh reloads whichever
                // tab is current at that moment.
                getWebView(MainActivity.this).reload();
            }
        });

        // The first tab has to exist and be shown before the loadUrl calls below, because
        // getWebView reads tabs at currentTab.
        addWebView(this, new WebView(this));
        switchToTab(this, 0);
        final int port = res.getInteger(R.integer.server_port);
        // A port of 0 means no local server; the app then loads the configured start URL directly.
        if (port != 0) {
            server = new AssetHandler(port, res.getString(R.string.index_file));
            try {
                server.start();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            getWebView(this).loadUrl("http://localhost:" + port + "/");
        } else {
            getWebView(this).loadUrl(res.getString(R.string.start_url));
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either comes back as null.
     */
    private static String setting(final Resources res, final int id) {
        final String value = res.getString(id);
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    protected void onDestroy() {
        if (server != null)
            server.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && fileCallback != null) {
            // A single Uri is delivered only for RESULT_OK with data carrying a Uri; a cancel or
            // an empty result passes null, which the WebView takes as no file chosen.
            fileCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null ? new Uri[] { data.getData() } : null);
            // Cleared so the callback is answered once and a later result with the same code is
            // ignored.
            fileCallback = null;
        }
    }

    // Tabs

    public static List<WebTab> getTabs(final MainActivity activity) {
        // Returns the live list, so changes made by callers affect the activity's tabs.
        return activity.tabs;
    }

    public static void addWebView(final MainActivity activity, final WebView webView) {
        // The new tab is only appended; it is not shown until switchToTab is called with its
        // index.
        activity.tabs.add(new WebTab(activity, webView));
    }

    public static void switchToTab(final MainActivity activity, final int index) {
        activity.currentTab = index;
        // Emptying the layout first keeps exactly one WebView, the current tab's, as its child.
        activity.swipeLayout.removeAllViews();
        activity.swipeLayout.addView(activity.tabs.get(index).getWebView());
    }

    public static WebView getWebView(final MainActivity activity) {
        return activity.tabs.get(activity.currentTab).getWebView();
    }

    /**
     * After removal the last remaining tab is shown, not the neighbour: with tabs [A, B], closing
     * index 1 shows A at index 0.
     */
    public void closeTab(final int index) {
        final WebView webView = tabs.remove(index).getWebView();
        switchToTab(this, tabs.size() - 1);
        // The WebView is destroyed only after switchToTab has removed it from the layout.
        webView.destroy();
    }

    // Flags

    public static boolean isWindowCreationAllowed(final MainActivity activity) {
        return activity.windowCreationAllowed;
    }

    public static void setWindowCreationAllowed(final MainActivity activity, final boolean allowed) {
        activity.windowCreationAllowed = allowed;
    }

    public static boolean isWaitingForLoad(final MainActivity activity) {
        return activity.waitingForLoad;
    }

    public static void setWaitingForLoad(final MainActivity activity, final boolean waiting) {
        activity.waitingForLoad = waiting;
    }

    public static void setPageLoaded(final MainActivity activity, final boolean loaded) {
        activity.pageLoaded = loaded;
    }

    public static boolean isFirstPageLoad(final MainActivity activity) {
        return activity.firstPageLoad;
    }

    public static void setFirstPageLoad(final MainActivity activity, final boolean first) {
        activity.firstPageLoad = first;
    }

    // Splash and scripts

    public static void finishPageLoad(final MainActivity activity, final long delay) {
        // If the page has not been marked loaded, nothing is posted and the splash stays until a
        // later call.
        if (activity.pageLoaded)
            activity.splash.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread through the splash view's handler after the given
                    // delay.
                    activity.splash.setVisibility(View.GONE);
                }
            }, delay);
    }

    public static void applyStartupAction(final MainActivity activity, final String action) {
        // The script runs in whichever tab is current when this is called.
        if (action != null)
            getWebView(activity).evaluateJavascript(action, null);
    }

    public static String getPageStartScript(final MainActivity activity) {
        return activity.pageStartScript;
    }

    public static String getStartupAction(final MainActivity activity) {
        return activity.startupAction;
    }

    // File chooser

    public static ValueCallback<Uri[]> getFileCallback(final MainActivity activity) {
        return activity.fileCallback;
    }

    public static void setFileCallback(final MainActivity activity, final ValueCallback<Uri[]> callback) {
        activity.fileCallback = callback;
    }

    public static int getFileChooserRequestCode(final MainActivity activity) {
        return FILE_CHOOSER_REQUEST_CODE;
    }

    // Swipe refresh and full screen

    public static SwipeRefreshLayout getSwipeLayout(final MainActivity activity) {
        return activity.swipeLayout;
    }

    public static boolean isSwipeRefreshEnabled(final MainActivity activity) {
        return activity.swipeRefreshEnabled;
    }

    public static boolean isLoadingIndicatorEnabled(final MainActivity activity) {
        return activity.loadingIndicatorEnabled;
    }

    public static void setControlsVisible(final MainActivity activity, final boolean visible) {
        // Hides the whole swipe layout, including the current WebView, for example while a custom
        // view covers the screen.
        activity.swipeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void showCustomView(final MainActivity activity, final View view, final WebChromeClient.CustomViewCallback callback) {
        activity.customView = view;
        activity.customViewCallback = callback;
        // Added as the last child of the FrameLayout, so it is drawn over the swipe layout at full
        // size.
        activity.root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideCustomView(final MainActivity activity) {
        // Needs an earlier showCustomView; otherwise customViewCallback is null when the callback
        // is invoked.
        activity.root.removeView(activity.customView);
        activity.customViewCallback.onCustomViewHidden();
    }

    // Errors

    public static String getErrorScript(final MainActivity activity) {
        return activity.errorScript;
    }

    public static String getErrorHeading(final MainActivity activity) {
        return activity.errorHeading;
    }

    public static String getErrorMessage(final MainActivity activity) {
        return activity.errorMessage;
    }

    public static String getErrorDetail(final MainActivity activity) {
        return activity.errorDetail;
    }

    public static String getErrorFooter(final MainActivity activity) {
        return activity.errorFooter;
    }

    // Blocking

    public static boolean isBlocked(final MainActivity activity, final String s) {
        return activity.blocked.contains(s);
    }

    public static String getBlockedReplacement(final MainActivity activity) {
        return activity.blockedReplacement;
    }

    public static boolean isEncodedData(final String s) {
        // Checks the whole string against the base64 alphabet and needs at least one character, so
        // "" is false; plain words such as "abc" also pass.
        return s.matches("[A-Za-z0-9+/=]+");
    }

    public static byte[] decodeData(final MainActivity activity, final byte[] data) throws GeneralSecurityException {
        // A new StringCipher is built from dataKey on each call; decryption failures reach the
        // caller as GeneralSecurityException.
        return new StringCipher(activity.dataKey).decrypt(data);
    }

    // Switches

    public static boolean isExternalAppsEnabled(final MainActivity activity) {
        return activity.externalAppsEnabled;
    }

    public static boolean isExternalAppPromptEnabled(final MainActivity activity) {
        return activity.externalAppPromptEnabled;
    }

    public static boolean isDownloadEnabled(final MainActivity activity) {
        return activity.downloadEnabled;
    }

    public static boolean isDownloadDialogEnabled(final MainActivity activity) {
        return activity.downloadDialogEnabled;
    }

    // Downloads of data: and blob: URLs

    public static void handleSchemeUrl(final MainActivity activity, final String url) {
        // data:[<mime type>][;base64],<data>
        final int comma = url.indexOf(',');
        // The header is everything between "data:" and the first comma:
        // "data:text/plain;base64,SGVsbG8=" gives header "text/plain;base64" and payload
        // "SGVsbG8=". A URL without a comma makes substring throw.
        final String header = url.substring("data:".length(), comma);
        final String payload = url.substring(comma + 1);
        // A header ending in ";base64" selects Base64 decoding; otherwise the payload is
        // percent-decoded and stored as UTF-8 bytes.
        final byte[] data = header.endsWith(";base64") ? Base64.decode(payload, Base64.DEFAULT) : Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
        // The MIME type is the header up to the first ";"; when MimeTypeMap knows no extension for
        // it, the file below gets none.
        final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(header.split(";")[0]);
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The result of mkdirs is not checked, so an existing folder passes through and a failure
        // shows up only when the file is opened.
        folder.mkdirs();
        // The name comes from the current time in milliseconds, as in
        // download-<millis>.<extension>.
        final File file = new File(folder, "download-" + System.currentTimeMillis() + (extension != null ? "." + extension : ""));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.quote turns the URL into a quoted, escaped JavaScript string literal, so quotes
     * or backslashes in it cannot end the fetch argument early.
     */
    public static void handleAlternateSchemeUrl(final MainActivity activity, final String url) {
        // The page reads the blob and hands it back as a data: URL, which comes to the download listener
        getWebView(activity).evaluateJavascript("fetch(" + JSONObject.quote(url) + ").then(function(r) { return r.blob(); }).then(function(b) {"
            + " var reader = new FileReader(); reader.onload = function() {"
            + " var a = document.createElement('a'); a.href = reader.result; a.download = ''; a.click(); };"
            + " reader.readAsDataURL(b); });", null);
    }

    public boolean lacksPermissions(final String[] permissions) {
        // Returns true at the first permission not granted; an empty array returns false.
        for (final String permission : permissions)
            if (CompatUtils.checkPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return true;
        return false;
    }
}
