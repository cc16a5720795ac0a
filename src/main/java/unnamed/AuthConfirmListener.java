package unnamed;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

class AuthConfirmListener implements DialogInterface.OnClickListener
{
	private final AppWebViewClient client;
	private final EditText passField;
	private final HttpAuthHandler handler;
	private final EditText userField;
	
	AuthConfirmListener(AppWebViewClient appWebViewClient, final HttpAuthHandler httpAuthHandler, final EditText userField, final EditText passField)
	{
		client = appWebViewClient;
		handler = httpAuthHandler;
		this.userField = userField;
		this.passField = passField;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, final int n)
	{
		handler.proceed(userField.getText().toString(), passField.getText().toString());
	}
}
