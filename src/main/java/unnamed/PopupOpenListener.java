package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class PopupOpenListener implements View.OnClickListener
{
	private final AppWebViewClient client;
	private final Intent intent;
	private final PopupWindow popup;
	
	PopupOpenListener(AppWebViewClient client, Intent intent, PopupWindow popup)
	{
		this.client = client;
		this.intent = intent;
		this.popup = popup;
	}
	
	@Override
	public void onClick(View view)
	{
		client.startIntent(intent);
		popup.dismiss();
	}
}
