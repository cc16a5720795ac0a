package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmNegativeListener implements DialogInterface.OnClickListener
{
	private final AppWebChromeClient client;
	private final JsResult result;
	
	JsConfirmNegativeListener(AppWebChromeClient appWebChromeClient, JsResult jsResult)
	{
		client = appWebChromeClient;
		result = jsResult;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, final int n)
	{
		result.cancel();
	}
}
