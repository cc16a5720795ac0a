/*
 * Dialog button listener that holds one URL and file name. When clicked, it starts that download
 * through the owning DownloadHandler. It does not look at which button was pressed, so it only
 * belongs on the confirming button.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    private final String url;
    private final String fileName;
    private final DownloadHandler owner;

    DownloadConfirmListener(final DownloadHandler owner, final String url, final String fileName) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.startDownload(url, fileName);
    }
}
