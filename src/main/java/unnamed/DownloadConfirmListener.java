package unnamed;

import android.content.DialogInterface;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    private final String url;
    private final DownloadHandler owner;

    DownloadConfirmListener(final DownloadHandler owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.startDownload(url);
    }
}
