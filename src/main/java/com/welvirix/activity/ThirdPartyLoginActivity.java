/*
 * Runs a third-party OAuth sign-in inside a WebView that loads the URL from the "TPurl" extra.
 * After each page finishes, check() looks for "code=" in the URL, pulls out code and state, and
 * asks the net-disk controller once to bind the account. The bind result becomes the activity
 * result and closes the screen. A JavaScript bridge named "local_obj" gives a second path:
 * showSource parses page HTML for JSON login data, saves session preferences and opens
 * WelcomeActivity. Cookies and cache are cleared in onDestroy.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drift.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdPartyLoginActivity extends BaseActivity implements HandlerInWeakRef.HandleMessageListener {

	private String code = "";
	private String state = "";
	private PackageManager pm;
	
	private boolean isLogin = false;
	/**
	 * Filled by showSource from the "data" object of the page JSON.
	 */
	private UserInfo mLoginInfo = new UserInfo();
    /**
     * Carries message 1 to handleMessage, which hides the WebView, so showSource does not touch
     * the view directly.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private WebView wv_login;
    private TextView text;
    private String mUrl;
    private CloudController mCloud;
    /**
     * Set once the bind request is sent, so later page loads that still carry "code=" do not bind
     * again.
     */
    private boolean isBind;
	private Intent mIntent;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_party_login);
        mCloud = WelvirixApp.getInstance().getCloudController();
        mUrl=getIntent().getStringExtra("TPurl");
        pm=getPackageManager();
        
        wv_login = (WebView) findViewById(R.id.wv_login);

        // Page script can call local_obj.showSource(html); only the method marked
        // @JavascriptInterface is reachable.
        wv_login.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        text=(TextView)findViewById(R.id.text);
        text.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            }
        });
        
        WebSettings webSettings = wv_login.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("gbk");
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_login.loadUrl(mUrl);
        // Every link loads in this same WebView. onPageFinished passes each finished URL to check.
        wv_login.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				check(url);
			}
        });

        
    }
    @Override
	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}
    /**
     * 清除WebView缓存 
     */
    public void clearWebViewCache(){
    	//清理Webview缓存数据
  		CookieSyncManager.createInstance(ThirdPartyLoginActivity.this); 
  		// Removes all WebView cookies and cached files, so the next sign-in does not reuse this
  		// session.
  		CookieManager.getInstance().removeAllCookie();
  		wv_login.clearCache(true);
    }
  
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			try {
				// code and state here are local and unused after extraction; msg takes the text
				// from the first "{" to the last "}" as the JSON login payload.
				if(isSuccess(html)){
					String code =html.substring(html.indexOf("code="), html.lastIndexOf("&")+1);
					String state=html.substring(html.indexOf("state="));
					 String msg=html.substring(html.indexOf("{"), html.lastIndexOf("}")+1);
   		             JSONObject obj;
   		                obj = new JSONObject(msg);
   		                mLoginInfo.loadUserInfo(new UserInfo(obj.getJSONObject("data")));
   		             if (mLoginInfo != null) {
				            	 mHandler.obtainMessage(1).sendToTarget();
				                //保存用户信息
				            	 PreferenceUtil.putString("LoginSesion", msg);
				            
				                //保存自动登录设定为自动登录
				                PreferenceUtil.putBoolean("autologin", true);//自动登录
				                PreferenceUtil.putString("user", mLoginInfo.getUsername());
				                PreferenceUtil.putInt("", mLoginInfo.getExpire());
				                PreferenceUtil.putString("cert", mLoginInfo.getCertificate());
				                // Clears the stored password value after saving the user name,
				                // expiry and certificate.
				                PreferenceUtil.putString("pw", null);
				                sendBroadcast(new Intent("action_finish_all_activity"));
				                Intent intent = new Intent(ThirdPartyLoginActivity.this, WelcomeActivity.class);
				                startActivity(intent);
				                finish();
				
				            }
				}
			} catch (Exception e) {
				// A missing marker or bad JSON lands here and is only printed, leaving the page as
				// it is.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		
			wv_login.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	
		
	}
	
	private boolean isSuccess(String url){
		// Index must be above 0, so text that starts with "code=" does not count.
		return url.indexOf("code=")>0;
	}
	private String replaceString(String url){
		String regEx="{"; //表示要过滤掉的字符 
		Pattern  p = Pattern.compile(regEx);
        Matcher m = p.matcher(url);
		return m.replaceAll("") ;
	}
	NetDiskController.bindToUserByOauthListener bindListener = new NetDiskController.bindToUserByOauthListener() {
		
		@Override
		public void OnBindToUserByOauthRes(int errCode,String errVal) {
			// Success (errCode 1) becomes result code 9; any other value is returned as the result
			// code itself. The screen finishes either way.
			if(errCode == 1){
				setResult(9);				
			}else{
				setResult(errCode);
			}
			finish();
		}
	};
	
	private void check(String url){
		try{
			if(isSuccess(url)){
				String code =url.indexOf("&", url.indexOf("code="))>-1?url.substring(url.indexOf("code=")+5,url.indexOf("&", url.indexOf("code="))):url.substring(url.indexOf("code=")+5);
				String state=url.indexOf("&", url.indexOf("state="))>-1?url.substring(url.indexOf("state=")+6,url.indexOf("&", url.indexOf("state="))):(url.indexOf("#")>-1?url.substring(url.indexOf("state=")+6,url.indexOf("#")):url.substring(url.indexOf("state=")+6));
				if(code != null ){
					if(state != null){
						if(!isBind){
							WelvirixApp.getInstance().getNetdiskController().bindToUserByOAuth(code, state, bindListener);
							wv_login.setVisibility(View.INVISIBLE);
							isBind = true;
						}

					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Being static, it holds no implicit reference to the activity; it only passes the listener to
	 * HandlerInWeakRef.
	 */
	static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }

}
