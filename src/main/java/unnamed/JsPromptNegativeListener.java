package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptNegativeListener implements DialogInterface.OnClickListener
{
	private final AppWebChromeClient client;
	private final JsPromptResult result;
	
	JsPromptNegativeListener(AppWebChromeClient appWebChromeClient, JsPromptResult jsPromptResult)
	{
		client = appWebChromeClient;
		result = jsPromptResult;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, final int n)
	{
		result.cancel();
	}
}
