/*
 * Builds a WebView in code with JavaScript on, loads the URL argument when there is one, and
 * reports each finished page to onPageLoaded, which subclasses override. canGoBack both tests the
 * history and takes the step back, and allowBackPressed uses it so that back moves through the
 * page's history before the host may leave.
 */
package com.nortator.funpin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortator.base.fragment.BaseFragment;

/**
 * A web page: loads its funpin.Argument.URL argument; back goes back in the page's history first.
 */
public class WebFragment extends BaseFragment {

    protected WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Each finished page is passed to onPageLoaded; this class does nothing with it,
        // subclasses do.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded(url);
            }
        });
        // With no arguments or an empty URL, nothing is loaded, so no page finishes and
        // onPageLoaded is never called.
        String url = getArguments() == null ? null : getArguments().getString("funpin.Argument.URL");
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        return webView;
    }

    protected void onPageLoaded(String url) {
    }

    /** Goes back in the page's history when it can. */
    public boolean canGoBack() {
        // Before onCreateView, webView is null, so this returns false and the back press is
        // allowed.
        if (webView == null || !webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    @Override
    public boolean allowBackPressed() {
        // When canGoBack has just gone back, the press is used up; only when there is no history
        // does the host get to leave.
        return !canGoBack();
    }
}
