package unnamed;

import android.content.DialogInterface;
import android.webkit.WebView;

class AuthCancelListener implements DialogInterface.OnClickListener
{
	private final AppWebViewClient client;
	private final WebView webView;
	
	AuthCancelListener(AppWebViewClient client, WebView webView)
	{
		this.client = client;
		this.webView = webView;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, final int n)
	{
		webView.stopLoading();
	}
}
