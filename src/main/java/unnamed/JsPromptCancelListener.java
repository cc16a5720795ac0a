package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnCancelListener
{
	private final AppWebChromeClient client;
	private final JsPromptResult result;
	
	JsPromptCancelListener(AppWebChromeClient appWebChromeClient, JsPromptResult jsPromptResult)
	{
		client = appWebChromeClient;
		result = jsPromptResult;
	}
	
	@Override
	public void onCancel(DialogInterface dialogInterface)
	{
		result.cancel();
	}
}
