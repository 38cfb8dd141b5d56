/*
 * Shows a web page in a WebView with JavaScript and built-in zoom enabled, under a title bar and a
 * progress bar. The page is a fixed service-policy address unless the launching intent has "from"
 * equal to "account". In that case the title changes and the "url" extra is loaded instead.
 */
package cn.welravia.android.sipipc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.widget.TitleBar;

public class ServiceItemActivity extends MyActivity {
	
    private TitleBar titleBar;
    public ProgressBar progressBar;
    public WebView webView;
    private String pageUrl = "http://service.example/tianyan/ServicePolicy.gsp";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_serviceitem);
		this.titleBar = (TitleBar)this.findViewById(R.id.titlebar);
		
		progressBar = (ProgressBar) this.findViewById(R.id.webview_pb);
		// Moves the bar past zero and makes it visible; nothing in this class hides it again.
		progressBar.incrementProgressBy(1);
		progressBar.setVisibility(View.VISIBLE);
		
		Intent intent = this.getIntent();
		String from = intent.getStringExtra("from");
		// Putting the constant first avoids a null check when "from" is missing. With "account", a
		// missing "url" extra leaves pageUrl null.
		if ("account".equals(from)) {
			titleBar.setTitleText("网上支付");
			pageUrl = intent.getStringExtra("url");
		}
		

        //获取WebView实例
        this.webView = (WebView)this.findViewById(R.id.wv_service_item);
        //获取WebSettings实例
        WebSettings webSettings = webView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置WebViews是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        //加载URL
        webView.loadUrl(pageUrl);
        //设置WebView的Client
        webView.setWebViewClient(new ServiceWebViewClient(this));

	}

}
