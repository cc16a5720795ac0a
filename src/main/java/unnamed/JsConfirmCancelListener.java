package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnCancelListener
{
	private final AppWebChromeClient client;
	private final JsResult result;
	
	JsConfirmCancelListener(AppWebChromeClient appWebChromeClient, JsResult jsResult)
	{
		client = appWebChromeClient;
		result = jsResult;
	}
	
	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		result.cancel();
	}
}
