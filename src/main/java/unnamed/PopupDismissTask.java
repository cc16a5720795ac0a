package unnamed;

import android.widget.PopupWindow;

class PopupDismissTask implements Runnable
{
	private final AppWebViewClient client;
	private final PopupWindow popup;
	
	PopupDismissTask(AppWebViewClient client, PopupWindow popup)
	{
		this.client = client;
		this.popup = popup;
	}
	
	@Override
	public void run()
	{
		popup.dismiss();
	}
}
