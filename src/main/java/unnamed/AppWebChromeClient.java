package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mt.webapp.MainActivity;

class AppWebChromeClient extends WebChromeClient
{
	private final WebTab owner;
	
	AppWebChromeClient(WebTab owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(WebTab.getActivity(owner));
		builder.setMessage(message);
		builder.setPositiveButton(StringDecoder.decode(""), new JsAlertConfirmListener(this, jsResult));
		builder.setOnCancelListener(new JsAlertCancelListener(this, jsResult));
		builder.create().show();
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(WebTab.getActivity(owner));
		builder.setMessage(message);
		builder.setPositiveButton(StringDecoder.decode(""), new JsConfirmOkListener(this, jsResult));
		builder.setNegativeButton(StringDecoder.decode(""), new JsConfirmNegativeListener(this, jsResult));
		builder.setOnCancelListener(new JsConfirmCancelListener(this, jsResult));
		builder.create().show();
		return true;
	}
	
	@Override
	public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult)
	{
		final EditText editText = new EditText(WebTab.getActivity(owner));
		editText.setLines(1);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setSelectAllOnFocus(true);
		editText.setText(defaultValue);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(WebTab.getActivity(owner));
		editText.setLayoutParams(layoutParams);
		linearLayout.addView(editText);
		layoutParams.setMargins(40, 0, 40, 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(WebTab.getActivity(owner));
		builder.setMessage(message);
		builder.setView(linearLayout);
		builder.setPositiveButton(StringDecoder.decode(""), new JsPromptConfirmListener(this, jsPromptResult, editText));
		builder.setNegativeButton(StringDecoder.decode(""), new JsPromptNegativeListener(this, jsPromptResult));
		builder.setOnCancelListener(new JsPromptCancelListener(this, jsPromptResult));
		builder.create().show();
		return true;
	}
	
	@Override
	public void onPermissionRequest(final PermissionRequest request)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String[] strArr = {StringDecoder.decode(""), StringDecoder.decode("")};
			if(WebTab.getActivity(owner).lacksPermissions(strArr))
			{
				ActivityCompat.requestPermissions(WebTab.getActivity(owner), strArr, 4);
			}
		}
		final String[] resources = request.getResources();
		StringBuilder message = new StringBuilder().append(request.getOrigin());
		for(String resource : resources)
		{
			message.append('\n').append(resource);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(WebTab.getActivity(owner));
		builder.setMessage(message.toString());
		builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int n)
			{
				request.grant(resources);
			}
		});
		builder.setNegativeButton(StringDecoder.decode(""), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int n)
			{
				request.deny();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				request.deny();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onCloseWindow(WebView webView)
	{
		super.onCloseWindow(webView);
		String url = webView.getUrl();
		// Close the most recently opened tab showing this URL
		for(int index = MainActivity.getTabs(WebTab.getActivity(owner)).size() - 1; index >= 0; index--)
		{
			if(MainActivity.getTabs(WebTab.getActivity(owner)).get(index).getWebView().getUrl().equals(url))
			{
				WebTab.getActivity(owner).closeTab(index);
				return;
			}
		}
	}
	
	@Override
	public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message)
	{
		if(MainActivity.isWindowCreationAllowed(WebTab.getActivity(owner)))
		{
			MainActivity.setWindowCreationAllowed(WebTab.getActivity(owner), false);
			MainActivity.addWebView(WebTab.getActivity(owner), new WebView(webView.getContext()));
			MainActivity.switchToTab(WebTab.getActivity(owner), MainActivity.getTabs(WebTab.getActivity(owner)).size() - 1);
			((WebView.WebViewTransport) message.obj).setWebView(MainActivity.getWebView(WebTab.getActivity(owner)));
			message.sendToTarget();
		}
		return true;
	}
	
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams)
	{
		if(MainActivity.getFileCallback(WebTab.getActivity(owner)) != null)
		{
			MainActivity.getFileCallback(WebTab.getActivity(owner)).onReceiveValue(null);
			MainActivity.setFileCallback(WebTab.getActivity(owner), null);
		}
		MainActivity.setFileCallback(WebTab.getActivity(owner), valueCallback);
		Intent intent = new Intent(StringDecoder.decode(""));
		intent.addCategory(StringDecoder.decode(""));
		intent.setType(StringDecoder.decode(""));
		WebTab.getActivity(owner).startActivityForResult(intent, MainActivity.getFileChooserRequestCode(WebTab.getActivity(owner)));
		return true;
	}
	
	@Override
	public void onProgressChanged(final WebView webView, final int n)
	{
		super.onProgressChanged(webView, n);
		if(n == 100)
		{
			if(MainActivity.isSwipeRefreshEnabled(WebTab.getActivity(owner)))
			{
				MainActivity.getSwipeLayout(WebTab.getActivity(owner)).setRefreshing(false);
			}
			if(MainActivity.isWaitingForLoad(WebTab.getActivity(owner)))
			{
				MainActivity.setPageLoaded(WebTab.getActivity(owner), true);
				MainActivity.setWaitingForLoad(WebTab.getActivity(owner), false);
			}
		}
		else if(!MainActivity.getSwipeLayout(WebTab.getActivity(owner)).isRefreshing() && MainActivity.isSwipeRefreshEnabled(WebTab.getActivity(owner)) && MainActivity.isLoadingIndicatorEnabled(WebTab.getActivity(owner)))
		{
			MainActivity.getSwipeLayout(WebTab.getActivity(owner)).setRefreshing(true);
		}
		if(!MainActivity.isWindowCreationAllowed(WebTab.getActivity(owner)))
		{
			MainActivity.setWindowCreationAllowed(WebTab.getActivity(owner), true);
		}
	}
	
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String[] strArr = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
			if(WebTab.getActivity(owner).lacksPermissions(strArr))
			{
				ActivityCompat.requestPermissions(WebTab.getActivity(owner), strArr, 4);
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(WebTab.getActivity(owner));
		builder.setMessage(origin);
		builder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int n)
			{
				callback.invoke(origin, true, true);
			}
		});
		builder.setNegativeButton(StringDecoder.decode(""), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int n)
			{
				callback.invoke(origin, false, false);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				callback.invoke(origin, false, false);
			}
		});
		builder.create().show();
	}
	
	@Override
	public View getVideoLoadingProgressView()
	{
		FrameLayout frameLayout = new FrameLayout(WebTab.getActivity(owner));
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return frameLayout;
	}
	
	@Override
	public void onShowCustomView(View view, CustomViewCallback customViewCallback)
	{
		MainActivity.setControlsVisible(WebTab.getActivity(owner), false);
		MainActivity.showCustomView(WebTab.getActivity(owner), view, customViewCallback);
	}
	
	@Override
	public void onHideCustomView()
	{
		MainActivity.setControlsVisible(WebTab.getActivity(owner), true);
		MainActivity.hideCustomView(WebTab.getActivity(owner));
	}
}
