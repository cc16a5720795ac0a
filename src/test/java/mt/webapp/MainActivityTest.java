/*
 * Robolectric tests that build MainActivity through the full start-up, take the first tab's
 * WebView and its clients from the shadow, then call the client callbacks directly. Each test
 * checks the effect on the shadow WebView, the dialogs, the layout or the calls list, where fake
 * callbacks record what they receive. The click helper presses a dialog button and then drains the
 * main looper, so work posted by the button runs before the asserts. @After destroys the activity,
 * which stops the local server started for that test.
 */
package mt.webapp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.CompatUtils;
import unnamed.NougatSupport;
import unnamed.ParcelSerializer;
import unnamed.ParcelableCreators;
import unnamed.StringCipher;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the URL onCreate loads, localhost on the configured server port with a trailing
     * slash; tests use it both as page URL and as base for the server's assets.
     */
    private static final String START = "http://localhost:8765/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadow;
    private WebViewClient client;
    private WebChromeClient chrome;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<Object> calls = new ArrayList<Object>();

    @Before
    public void start() {
        // setup() runs the lifecycle from create through resume, so START is already loading and
        // the server is running when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = MainActivity.getWebView(activity);
        shadow = shadowOf(webView);
        // The view client and chrome client are the ones WebTab attached; tests drive them
        // directly instead of loading real pages.
        client = shadow.getWebViewClient();
        chrome = shadow.getWebChromeClient();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private AlertDialog click(final int button) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs handlers and messages the button posted, so results are in
        // place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String read(final InputStream in) throws Exception {
        try (InputStream stream = in) {
            // try-with-resources closes the stream after reading it as UTF-8 text.
            return new String(stream.readAllBytes(), UTF_8);
        }
    }

    /**
     * Only getUrl matters to the client; the other answers are fixed: not the main frame, GET, no
     * redirect or gesture, and null headers.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * Sends a down at y 100, a move to y 400 and an up at y 400 at x 100: a 300-pixel downward
     * drag, enough to start the swipe layout's refresh when the page is at the top.
     */
    private static void pull(final View view) {
        final long time = SystemClock.uptimeMillis();
        for (final int[] event : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, event[0], 100, event[1], 0));
    }

    @Test
    public void startLoadsTheServerAndRunsTheScriptsAndHidesTheSplashOnceLoaded() {
        assertEquals(START, shadow.getLastLoadedUrl());
        final View splash = activity.findViewById(R.id.splash);
        client.onPageStarted(webView, START, null);
        // Starting a page evaluates the configured page start script in the WebView.
        assertEquals(activity.getString(R.string.page_start_script), shadow.getLastEvaluatedJavascript());
        client.onPageFinished(webView, START);
        // The first finished load runs the startup action.
        assertEquals(activity.getString(R.string.startup_action), shadow.getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even a second later the splash stays, because no progress of 100 has marked the page as
        // loaded yet.
        assertEquals("the page has not loaded yet", View.VISIBLE, splash.getVisibility());

        // Reaching 100 percent is what lets the following finish hide the splash.
        chrome.onProgressChanged(webView, 100);
        client.onPageStarted(webView, START, null);
        client.onPageFinished(webView, START);
        // The second finish evaluates nothing new, so the last script is still the start script:
        // the startup action ran only on the first load.
        assertEquals("the startup action runs once", activity.getString(R.string.page_start_script), shadow.getLastEvaluatedJavascript());
        // The splash is hidden with a posted delay that has passed within these 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void serverAnswersTheIndexAndItsAssetsWithTheirTypes() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(START).openConnection();
        // The root answers the index file as text/html; that page links style.css, which the next
        // request shows is served as text/css.
        assertEquals("text/html", connection.getContentType());
        assertTrue(read(connection.getInputStream()).contains("href=\"style.css\""));
        connection = (HttpURLConnection) new URL(START + "style.css").openConnection();
        assertEquals("text/css", connection.getContentType());
    }

    @Test
    public void javaScriptDialogsAnswerThePage() {
        final JsResult.ResultReceiver receiver = new JsResult.ResultReceiver() {
            public void onJsResultComplete(final JsResult result) { calls.add(result); }
        };
        final JsResult alert = new JsResult(receiver);
        chrome.onJsAlert(webView, START, "Hello", alert);
        // OK on an alert confirms the JsResult, so getResult is true and the receiver got the
        // result.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(calls.contains(alert) && alert.getResult());

        final JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(webView, START, "Sure?", confirm);
        // The negative button cancels the confirm, telling the page the answer was no.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());

        final JsPromptResult prompt = new JsPromptResult(receiver);
        chrome.onJsPrompt(webView, START, "Name?", "", prompt);
        // The prompt dialog's view is a group whose first child is the text field; its text
        // becomes the prompt's answer.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("typed");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("typed", prompt.getStringResult());
    }

    @Test
    public void permissionsAreRequestedAndAllowOrDenyAnswerThePage() {
        // A video capture request makes the activity first ask Android for the matching
        // permission, then show its own allow dialog.
        final String[] resources = { PermissionRequest.RESOURCE_VIDEO_CAPTURE };
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(START); }
            public String[] getResources() { return resources; }
            public void grant(final String[] granted) { calls.add(granted); }
            public void deny() { calls.add("denied"); }
        });
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The activity asks for this permission with request code 4.
        assertEquals(4, asked.requestCode);
        click(AlertDialog.BUTTON_POSITIVE);
        // Allow grants exactly the requested resources array, which the fake grant recorded.
        assertArrayEquals(new Object[] { resources }, calls.toArray());

        calls.clear();
        chrome.onGeolocationPermissionsShowPrompt(START, new GeolocationPermissions.Callback() {
            public void invoke(final String origin, final boolean allow, final boolean retain) { calls.add(allow); }
        });
        // Cancelling the geolocation dialog counts as a refusal: invoke is called once with allow
        // false.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), calls);
    }

    @Test
    public void windowOpenShowsANewTabAndWindowCloseShowsTheFirstAgain() {
        // The transport carries the new WebView back to the caller, as WebView's multiple-window
        // protocol expects.
        final WebView.WebViewTransport transport = webView.new WebViewTransport();
        // Arguments are isDialog false and isUserGesture true; the message's target handler is the
        // main looper.
        chrome.onCreateWindow(webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        final WebView opened = transport.getWebView();
        assertEquals(2, MainActivity.getTabs(activity).size());
        assertSame(opened, MainActivity.getWebView(activity));
        // The opened tab becomes current and is the swipe layout's only child.
        assertSame(opened, MainActivity.getSwipeLayout(activity).getChildAt(0));

        opened.loadUrl(START + "opened.html");
        // Closing the window from its own chrome client removes that tab, shows the first again
        // and destroys the closed WebView.
        shadowOf(opened).getWebChromeClient().onCloseWindow(opened);
        assertEquals(1, MainActivity.getTabs(activity).size());
        assertSame(webView, MainActivity.getWebView(activity));
        assertSame(webView, MainActivity.getSwipeLayout(activity).getChildAt(0));
        assertTrue(shadowOf(opened).wasDestroyCalled());
    }

    @Test
    public void fileChooserHandsThePickedFileOrNothingToThePage() {
        final ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(final Uri[] value) { calls.add(value); }
        };
        final Uri picked = Uri.parse("content://files/picture.png");
        // The file chooser parameters are null here; the request code is read from the activity
        // the chooser started.
        chrome.onShowFileChooser(webView, callback, null);
        final int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A picked file with RESULT_OK reaches the callback as a one-element array.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        chrome.onShowFileChooser(webView, callback, null);
        // The second chooser reuses the same request code; a cancel without data delivers null.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new Uri[] { picked }, (Uri[]) calls.get(0));
        assertNull(calls.get(1));
    }

    @Test
    public void customViewShowsOverTheAppAndGoesAgain() {
        final View video = new View(activity);
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() { calls.add("hidden"); }
        });
        // The custom view is added to the root frame and the swipe layout, with the WebView, is
        // hidden.
        assertSame(activity.findViewById(R.id.root), video.getParent());
        assertEquals(View.GONE, MainActivity.getSwipeLayout(activity).getVisibility());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, MainActivity.getSwipeLayout(activity).getVisibility());
        // Hiding removes the view, shows the swipe layout again and calls the callback once.
        assertEquals(List.of("hidden"), calls);
    }

    @Test
    public void loadErrorShowsTheErrorTextsOrTheErrorScript() {
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", START);
        // With the configured error script empty, the evaluated script is the four error texts
        // joined in this order.
        assertEquals(activity.getString(R.string.error_heading) + activity.getString(R.string.error_message)
            + activity.getString(R.string.error_detail) + activity.getString(R.string.error_footer), shadow.getLastEvaluatedJavascript());
        // The settings fields are package-visible, so tests in this package can overwrite them
        // between calls.
        activity.errorScript = "showError();";
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", START);
        assertEquals("showError();", shadow.getLastEvaluatedJavascript());

        final WebView.WebViewTransport transport = webView.new WebViewTransport();
        // Opening a second tab makes the active tab differ from the one that fails below.
        chrome.onCreateWindow(webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        activity.errorScript = "showErrorInTheFirstTab();";
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "failed", START);
        // The error script runs in the WebView that reported the error, not in the current tab.
        assertEquals("the failing tab, not the active one", "showErrorInTheFirstTab();", shadow.getLastEvaluatedJavascript());
        assertNull(shadowOf(transport.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void httpAuthenticationSendsUserAndPassword() {
        client.onReceivedHttpAuthRequest(webView, new HttpAuthHandler() {
            public void proceed(final String user, final String password) { calls.add(user + ":" + password); }
        }, "localhost", "realm");
        // The auth dialog holds two text fields, user first and password second.
        final ViewGroup fields = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) fields.getChildAt(0)).setText("user");
        ((EditText) fields.getChildAt(1)).setText("secret");
        click(AlertDialog.BUTTON_POSITIVE);
        // proceed receives the typed user and password.
        assertEquals(List.of("user:secret"), calls);
    }

    @Test
    public void blockedUrlsAndHostsGetTheReplacementOrAnEmptyAnswer() throws Exception {
        final String blank = read(activity.getAssets().open("blank.html"));
        // A blocked request to a full URL under START is answered with the blank.html asset.
        assertEquals(blank, read(client.shouldInterceptRequest(webView, request(START + "tracker.js")).getData()));
        // A blocked request on another host gets the same blank answer.
        assertEquals(blank, read(client.shouldInterceptRequest(webView, request("https://ads.example.com/banner.js")).getData()));
        // A request that is not blocked returns null, so the WebView loads it normally.
        assertNull("not blocked", client.shouldInterceptRequest(webView, request(START + "style.css")));

        activity.blockedReplacement = START + "style.css";
        // With a replacement URL under START, a blocked request gets that asset's content instead.
        assertEquals(read(activity.getAssets().open("style.css")), read(client.shouldInterceptRequest(webView, request(START + "tracker.js")).getData()));
        activity.blockedReplacement = null;
        final WebResourceResponse empty = client.shouldInterceptRequest(webView, request(START + "tracker.js"));
        // With no replacement, a blocked request still gets a response, but one with no body.
        assertNull(empty.getData());
    }

    @Test
    public void tlsErrorsCancelTheLoad() {
        client.onReceivedSslError(webView, new SslErrorHandler() {
            public void cancel() { calls.add("cancelled"); }
        }, null);
        assertEquals(List.of("cancelled"), calls);
    }

    @Test
    public void linksStayInTheWebViewWhileTheSchemesAreHidden() {
        // Returning false leaves the tel: link to the WebView, and no activity is started for it.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("tel:123")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadsAskWithNameAndSizeAndDataUrlsAreSaved() throws Exception {
        shadow.getDownloadListener().onDownloadStart(START + "app.apk", "agent", null, MainActivity.downloadMimeType, 0);
        // A size of 0 gives the message "app.apk0": the name followed by the size.
        assertEquals("app.apk0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadow.getDownloadListener().onDownloadStart(START + "app.apk", "agent", null, MainActivity.downloadMimeType, 1L << 50);
        // 2^50 bytes stay in the largest unit: 2^50 / 1024^3 = 1048576, the only digits left in
        // the message.
        assertEquals("past the largest unit", "1048576", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().replaceAll("[^0-9]", ""));
        click(AlertDialog.BUTTON_POSITIVE);
        // Confirming the download shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // The base64 payload is decoded and written to Downloads; the file's text is checked
        // against the expected word below.
        MainActivity.handleSchemeUrl(activity, "data:text/plain;base64,SGVsbG8=");
        final File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // saved[0] relies on this being the only file in the test's Downloads folder.
        assertEquals("Hello", Files.readString(saved[0].toPath()));
    }

    @Test
    public void pullAtTheTopRefreshesAndTheSpinnerShowsLoading() {
        final SwipeRefreshLayout swipe = MainActivity.getSwipeLayout(activity);
        chrome.onProgressChanged(webView, 50);
        // A progress below 100 shows the refresh spinner as a loading indicator.
        assertTrue(swipe.isRefreshing());
        chrome.onProgressChanged(webView, 100);
        assertFalse(swipe.isRefreshing());

        // A pull while the page is at the top starts a refresh and reloads the WebView once.
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        assertEquals(1, shadow.getReloadInvocations());

        swipe.setRefreshing(false);
        webView.scrollTo(0, 500);
        // Once the WebView is scrolled down, the same pull neither refreshes nor reloads.
        pull(swipe);
        assertFalse("scrolled down", swipe.isRefreshing());
        assertEquals(1, shadow.getReloadInvocations());
    }

    @Test
    public void publicCallsForOtherCode() throws Exception {
        // CompatUtils hands back the same directory arrays the Context gives.
        assertArrayEquals(activity.getExternalFilesDirs(null), CompatUtils.getExternalFilesDirs(activity, null));
        assertArrayEquals(activity.getExternalCacheDirs(), CompatUtils.getExternalCacheDirs(activity));

        final Parcel parcel = Parcel.obtain();
        parcel.writeString("parcelled");
        // Rewinding the parcel lets the creator read the string just written.
        parcel.setDataPosition(0);
        // The cast relies on the returned creator being a ClassLoaderCreator, whose two-argument
        // read passes the loader on.
        final Parcelable.ClassLoaderCreator<String> creator = (Parcelable.ClassLoaderCreator<String>) ParcelableCreators.createCreator(new ParcelSerializer<String>() {
            public String readFromParcel(final Parcel source, final ClassLoader loader) { calls.add(loader); return source.readString(); }
            public String[] newArray(final int size) { return new String[size]; }
        });
        assertEquals("parcelled", creator.createFromParcel(parcel, getClass().getClassLoader()));
        // The loader given to createFromParcel reached the serializer unchanged.
        assertEquals(List.of(getClass().getClassLoader()), calls);

        try {
            // Decrypting is expected to fail with UnsupportedEncodingException.
            new StringCipher("key").decryptString("00");
            fail("the cipher's charset is hidden");
        } catch (final UnsupportedEncodingException expected) {
        }
        // The Robolectric SDK level used here counts as Nougat or later.
        assertTrue(NougatSupport.isAtLeastNougat());
    }
}
