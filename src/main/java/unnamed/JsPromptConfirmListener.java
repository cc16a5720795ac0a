package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptConfirmListener implements DialogInterface.OnClickListener
{
	private final AppWebChromeClient client;
	private final EditText input;
	private final JsPromptResult result;
	
	JsPromptConfirmListener(AppWebChromeClient appWebChromeClient, JsPromptResult jsPromptResult, EditText editText)
	{
		client = appWebChromeClient;
		result = jsPromptResult;
		input = editText;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, final int n)
	{
		result.confirm(input.getText().toString());
	}
}
