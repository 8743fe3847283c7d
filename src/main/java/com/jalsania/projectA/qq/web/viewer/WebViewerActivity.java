package com.jalsania.projectA.qq.web.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalsania.projectA.qq.R;
import com.jalsania.projectA.qq.core.BaseActivity;

/**
 * 内置网页浏览页面。页面通过prompt("localshare;…")调用本地功能，交给AppLocalFuntionHandler处理。
 * Only the app's own pages, on OWN_DOMAIN or a host under it, may call them.
 */
public class WebViewerActivity extends BaseActivity {
    private static final String URL = "url";
    private static final String TITLE = "title";
    private static final String HARDWARE_ACCELERATED = "hardwareAccelerated";
    private static final String OWN_DOMAIN = "portal.example";

    private QuanQuanWebView webView;
    private AppLocalFuntionHandler localFuntionHandler;

    /**
     * hardwareAccelerated is true for pages that play media (ads, videos, K-songs), which WebView
     * only plays in a hardware-accelerated window.
     */
    public static void open(Context context, String url, String title, boolean hardwareAccelerated) {
        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(HARDWARE_ACCELERATED, hardwareAccelerated);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(HARDWARE_ACCELERATED, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_web_viewer);
        getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE));

        localFuntionHandler = new AppLocalFuntionHandler(this);
        webView = (QuanQuanWebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                String host = Uri.parse(url).getHost();
                if (host != null && (host.equals(OWN_DOMAIN) || host.endsWith("." + OWN_DOMAIN))
                        && localFuntionHandler.handler(message)) {
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        // 网页内可后退时先后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
