package unnamed;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener
{
	private final AppWebViewClient client;
	private final PopupWindow popup;
	
	PopupDismissListener(AppWebViewClient client, PopupWindow popup)
	{
		this.client = client;
		this.popup = popup;
	}
	
	@Override
	public void onClick(View view)
	{
		popup.dismiss();
	}
}
