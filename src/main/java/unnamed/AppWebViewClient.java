package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import mt.webapp.MainActivity;
import mt.webapp.R;

class AppWebViewClient extends WebViewClient
{
	private final WebTab owner;
	private String appLabel;
	private boolean useActivityIfNeeded;
	
	AppWebViewClient(WebTab owner)
	{
		this.owner = owner;
		appLabel = "";
	}
	
	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon)
	{
		if(MainActivity.getPageStartScript(WebTab.getActivity(owner)) != null) 
			webView.evaluateJavascript(MainActivity.getPageStartScript(WebTab.getActivity(owner)), null);	
		super.onPageStarted(webView, url, favicon);
	}
	
	@Override
	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
	{
		if(TextUtils.isEmpty(MainActivity.getErrorScript(WebTab.getActivity(owner))))
		{
			webView.evaluateJavascript(StringDecoder.decode("") + MainActivity.getErrorHeading(WebTab.getActivity(owner)) + StringDecoder.decode("") + MainActivity.getErrorMessage(WebTab.getActivity(owner)) + StringDecoder.decode("") + MainActivity.getErrorDetail(WebTab.getActivity(owner)) + StringDecoder.decode("") + MainActivity.getErrorFooter(WebTab.getActivity(owner)) + StringDecoder.decode(""), null);
		}
		else
		{
			webView.evaluateJavascript(MainActivity.getErrorScript(WebTab.getActivity(owner)), null);
		}
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}
	
	@Override
	public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm)
	{
		if(webView != null)
		{
			final EditText userInput = new EditText(WebTab.getActivity(owner));
			userInput.setHint(StringDecoder.decode(""));
			userInput.setLines(1);
			userInput.setInputType(InputType.TYPE_CLASS_TEXT);
			final EditText passInput = new EditText(WebTab.getActivity(owner));
			passInput.setHint(StringDecoder.decode(""));
			passInput.setLines(1);
			passInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout linearLayout = new LinearLayout(WebTab.getActivity(owner));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			userInput.setLayoutParams(layoutParams);
			passInput.setLayoutParams(layoutParams);
			layoutParams.setMargins(40, 0, 40, 0);
			linearLayout.addView(userInput);
			linearLayout.addView(passInput);
			new AlertDialog.Builder(WebTab.getActivity(owner)).setTitle(StringDecoder.decode("")).setView(linearLayout).setCancelable(false).setPositiveButton(StringDecoder.decode(""), new AuthConfirmListener(this, httpAuthHandler, userInput, passInput)).setNegativeButton(StringDecoder.decode(""), new AuthCancelListener(this, webView)).create().show();
		}
	}
	
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest)
	{
		InputStream data;
		String uri = webResourceRequest.getUrl().toString();
		String host = null;
		try
		{
			host = new URL(uri).getHost();
		}
		catch(Exception e)
		{ }
		try
		{
			if(MainActivity.isBlocked(WebTab.getActivity(owner), uri) || MainActivity.isBlocked(WebTab.getActivity(owner), host))
			{
				if(MainActivity.getBlockedReplacement(WebTab.getActivity(owner)) != null)
				{
					// The replacement is tried as a URL first, then as encoded data or an asset path
					try
					{
						data = new URL(MainActivity.getBlockedReplacement(WebTab.getActivity(owner))).openConnection().getInputStream();
					}
					catch(Exception e)
					{
						data = null;
						if(!MainActivity.isEncodedData(MainActivity.getBlockedReplacement(WebTab.getActivity(owner))))
						{
							data = WebTab.getActivity(owner).getAssets().open(MainActivity.getBlockedReplacement(WebTab.getActivity(owner)));
						}
						else if(MainActivity.isBlocked(WebTab.getActivity(owner), uri) || MainActivity.isBlocked(WebTab.getActivity(owner), host))
						{
							data = new ByteArrayInputStream(MainActivity.decodeData(WebTab.getActivity(owner), Base64.decode(MainActivity.getBlockedReplacement(WebTab.getActivity(owner)).getBytes(StringDecoder.decode("")), Base64.NO_WRAP)));
						}
					}
					return new WebResourceResponse(StringDecoder.decode(""), StringDecoder.decode(""), data);
				}
				return new WebResourceResponse(null, null, null);
			}
		}
		catch(Exception e)
		{
			return new WebResourceResponse(null, null, null);
		}
		return super.shouldInterceptRequest(webView, uri);
	}
	
	@Override
	public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError)
	{
		sslErrorHandler.cancel();
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
	{
		String url = request.getUrl().toString();
		if(url.toLowerCase().startsWith(StringDecoder.decode("")) || url.toLowerCase().startsWith(StringDecoder.decode("")) || url.toLowerCase().startsWith(StringDecoder.decode("")) || url.toLowerCase().startsWith(StringDecoder.decode("")))
		{
			return super.shouldOverrideUrlLoading(view, request );
		}
		// Any other scheme is handed to another app
		try
		{
			if(url.toLowerCase().startsWith(StringDecoder.decode("")))
			{
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(StringDecoder.decode(""));
				intent.setComponent(null);
				intent.setSelector(null);
				if(WebTab.getActivity(owner).getPackageManager().queryIntentActivities(intent, 0).size() > 0)
				{
					useActivityIfNeeded = true;
					handleIntent(intent, url);
				}
			}
			else
			{
				Intent intent = new Intent(StringDecoder.decode(""));
				intent.setData(Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(url.toLowerCase().startsWith(StringDecoder.decode("")))
				{
					intent.setAction(StringDecoder.decode(""));
					WebTab.getActivity(owner).startActivity(intent);
				}
				else if(url.toLowerCase().startsWith(StringDecoder.decode("")) || url.toLowerCase().startsWith(StringDecoder.decode("")))
				{
					intent.setAction(StringDecoder.decode(""));
					WebTab.getActivity(owner).startActivity(intent);
				}
				else
				{
					useActivityIfNeeded = false;
					handleIntent(intent, url);
				}
			}
		}
		catch(Exception e)
		{
			return true;
		}
		return true;
	}
	
	private void handleIntent(Intent intent, String url)
	{
		if(MainActivity.isExternalAppsEnabled(WebTab.getActivity(owner)))
		{
			if(MainActivity.isExternalAppPromptEnabled(WebTab.getActivity(owner)))
			{
				// Ask in a popup before opening the target app; the popup closes itself after 5 seconds
				try
				{
					final PackageManager packageManager = WebTab.getActivity(owner).getPackageManager();
					String label = WebTab.getActivity(owner).getPackageManager().getApplicationInfo(intent.resolveActivity(packageManager).getPackageName(), 0).loadLabel(WebTab.getActivity(owner).getPackageManager()).toString();
					appLabel = " " + label;
					View inflate = WebTab.getActivity(owner).getLayoutInflater().inflate(R.layout.popup, null);
					final PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					Button button = (Button) inflate.findViewById(R.id.sava);
					Button button2 = (Button) inflate.findViewById(R.id.savb);
					((TextView) inflate.findViewById(R.id.savv)).setText(StringDecoder.decode("") + appLabel);
					button.setOnClickListener(new PopupDismissListener(this, popupWindow));
					button2.setOnClickListener(new PopupOpenListener(this, intent, popupWindow));
					new Handler().postDelayed(new PopupDismissTask(this, popupWindow), 5000);
					popupWindow.showAtLocation(inflate, Gravity.BOTTOM, 0, 300);
				}
				catch(Exception e)
				{ }
			}
			else
			{
				startIntent(intent);
			}
		}
	}
	
	public void startIntent(Intent intent)
	{
		if(useActivityIfNeeded)
		{
			WebTab.getActivity(owner).startActivityIfNeeded(intent, -1);
		}
		else
		{
			WebTab.getActivity(owner).startActivity(intent);
		}
	}
	
	@Override
	public void onPageFinished(WebView webView, String url)
	{
		super.onPageFinished(webView, url);
		if(MainActivity.isFirstPageLoad(WebTab.getActivity(owner)))
		{
			MainActivity.setFirstPageLoad(WebTab.getActivity(owner), false);
			MainActivity.applyStartupAction(WebTab.getActivity(owner), MainActivity.getStartupAction(WebTab.getActivity(owner)));
		}
		MainActivity.finishPageLoad(WebTab.getActivity(owner), 200);
	}
}
