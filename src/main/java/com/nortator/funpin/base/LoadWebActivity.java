/*
 * Shows one web page under a close button: onCreate inflates the layout, looks up the web view and
 * close image, enables JavaScript, sets a chrome client and loads the address from getUrl, then
 * makes the close button finish the activity. assignView must run first, since initWebView and
 * initListener both use the views it finds.
 */
package com.nortator.funpin.base;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.R;

/**
 * Base for screens that show a single web page; a subclass supplies only the address, through
 * getUrl.
 */
public abstract class LoadWebActivity extends AppCompatActivity {

    public WebView mWebView;
    AppCompatImageView mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadweb);
        assignView();
        initWebView();
        initListener();
    }

    private void initListener(){
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadWebActivity.this.finish();
            }
        });
    }

    private void assignView(){
        mWebView = (WebView) findViewById(R.id.webview);
        mClose = (AppCompatImageView) findViewById(R.id.close);
    }

    @TargetApi(19)
    private void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient(){

        });
        // Remote debugging of page content is on only when the app is built debuggable; this
        // static setting covers every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // getUrl runs inside onCreate, before any subclass code that follows its super.onCreate
        // call.
        mWebView.loadUrl(getUrl());
        Logger.e("加载网页");
    }

    protected abstract String getUrl();
}
