/*
 * Receives WebView download events and sends each URL one of two ways. URLs lacking both decoded
 * prefixes go to scheme handling, after a runtime permission check on API 23 and above. Matching
 * URLs become files: the name is guessed, URL-decoded and stripped of any path. The file is then
 * queued with DownloadManager, either directly or after a confirmation dialog showing the name and
 * a formatted size. Every activity access goes through ActivityHolder.getActivity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.net.URLDecoder;
import java.text.DecimalFormat;

import mt.webapp.MainActivity;

class DownloadHandler implements DownloadListener {

    private final ActivityHolder activityHolder;
    private long downloadId;

    DownloadHandler(final ActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        // URLs starting with neither decoded prefix are scheme links, not files. The else further
        // down pairs with this outer if, because the inner if-else is closed by braces.
        if (!url.toLowerCase().startsWith(StringDecoder.decode("")) && !url.toLowerCase().startsWith(StringDecoder.decode("")))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final String[] permissions = {StringDecoder.decode(""), StringDecoder.decode("")};
                // If either listed permission is missing, only the request with code 4 is made,
                // and this call does not handle the URL.
                if (ActivityHolder.getActivity(activityHolder).lacksPermissions(permissions))
                    ActivityCompat.requestPermissions(ActivityHolder.getActivity(activityHolder), permissions, 4);
                else handleUrlScheme(url);
            } else {
                handleUrlScheme(url);
            }
        else
        if (MainActivity.isDownloadEnabled(ActivityHolder.getActivity(activityHolder))) {
            String fileName = URLUtil.guessFileName(url, contentDisposition, null);

            try {
                // A failed decode is swallowed, leaving the guessed name as it was.
                fileName = URLDecoder.decode(fileName, StringDecoder.decode(""));
            } catch (final Exception e) { }
            // Decoding can expose separators, e.g. "a%2Fb.pdf" becomes "a/b.pdf", and stripping
            // leaves "b.pdf".
            fileName = lastPathSegment(fileName);

            if (MainActivity.isDownloadDialogEnabled(ActivityHolder.getActivity(activityHolder))) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHolder.getActivity(activityHolder));
                builder.setTitle(StringDecoder.decode(""));
                builder.setMessage(StringDecoder.decode("") + fileName + StringDecoder.decode("") + formatFileSize(contentLength));
                // Confirming starts the same URL and name; the negative button has no listener, so
                // it only dismisses the dialog.
                builder.setPositiveButton(StringDecoder.decode(""), new DownloadConfirmListener(this, url, fileName));
                builder.setNegativeButton(StringDecoder.decode(""), null);
                builder.show();
            } else {
                startDownload(url, fileName);
            }
        }
    }

    /**
     * Chooses the unit index from the base-1024 logarithm and divides by that power. For example,
     * 1536 gives a ratio of about 1.06, so unit 1 and the value 1.5. A negative size gives NaN,
     * which casts to 0. Sizes of 1024^4 and above stay in the last of the four units.
     */
    public String formatFileSize(final long size) {

        final DecimalFormat df = new DecimalFormat(StringDecoder.decode(""));

        final String units[] = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

        // Clamped so that a zero or very large size still maps to a known unit
        final int unit = Math.max(0, Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024))));

        return df.format(size / Math.pow(1024, unit)) + units[unit];

    }

    /**
     * Builds a DownloadManager request and enqueues it, so the file is saved under the given name
     * in the public Downloads directory. Any exception during setup or enqueue shows the second
     * toast instead of propagating.
     */
    void startDownload(final String url, final String fileName) {
        try {
            final DownloadManager.Request request =
                new DownloadManager.Request(Uri.parse(url));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.allowScanningByMediaScanner();

            request.setTitle(fileName);

            // Only names ending in the decoded suffix get the activity's configured MIME type;
            // other names get none set here.
            if (fileName.toLowerCase().endsWith(StringDecoder.decode("")))
                request.setMimeType(MainActivity.downloadMimeType);

            // Wi-Fi, mobile, roaming and metered connections are all permitted, so the request is
            // not limited to one kind of network.
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI |
                    DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(true);

            request.setVisibleInDownloadsUi(true);

            request.setAllowedOverMetered(true);

            // Both callers in this class pass a name already reduced to its last segment, so the
            // file lands directly in Downloads.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            final DownloadManager manager =
                (DownloadManager) ActivityHolder.getActivity(activityHolder).getSystemService(StringDecoder.decode(""));
            downloadId = manager.enqueue(request);

            Toast.makeText(ActivityHolder.getActivity(activityHolder).getApplication(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();

        } catch (final Exception e) {
            Toast.makeText(ActivityHolder.getActivity(activityHolder).getApplication(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps the text after whichever of '/' or '\' appears last. A name with neither is returned
     * whole, and a trailing separator yields an empty name.
     */
    private static String lastPathSegment(final String name) {
        final int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return separator >= 0 ? name.substring(separator + 1) : name;
    }

    private void handleUrlScheme(final String url) {
        final int urlLength = url.length();
        // Needs more than five characters plus one of two decoded prefixes; the first match wins,
        // and any other URL is ignored.
        if (urlLength > 5 && url.toLowerCase().startsWith(StringDecoder.decode(""))) {
            MainActivity.handleSchemeUrl(ActivityHolder.getActivity(activityHolder), url);
        } else if (urlLength > 5 && url.toLowerCase().startsWith(StringDecoder.decode(""))) {
            MainActivity.handleAlternateSchemeUrl(ActivityHolder.getActivity(activityHolder), url);
        }
    }
}
