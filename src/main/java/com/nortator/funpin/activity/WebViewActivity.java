/*
 * Hosts a WebFragment for a URL and an optional parameter bundle. createIntent stores both as
 * intent extras. createFragment copies them into the fragment's arguments under its own keys and
 * keeps any arguments that a subclass's createWebFragment already set. The fragment is kept in a
 * field so back presses can be offered to it first.
 */
package com.nortator.funpin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortator.base.activity.SingleActivity;

public class WebViewActivity extends SingleActivity {
    private WebFragment webFragment;

    public static Intent createIntent(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra.Funpin.PARAM", bundle);
        intent.putExtra("extra.Funpin.URL", url);
        return intent;
    }

    @Override
    protected final Fragment createFragment() {
        webFragment = createWebFragment();
        Bundle bundle = webFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = getIntent();
        bundle.putString("funpin.Argument.URL", intent.getStringExtra("extra.Funpin.URL"));
        bundle.putBundle("funpin.Argument.BUNDLE", intent.getBundleExtra("extra.Funpin.PARAM"));
        webFragment.setArguments(bundle);
        return webFragment;
    }

    public WebFragment createWebFragment() {
        return new WebFragment();
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports that it can go back, the press is consumed and the activity
        // stays open.
        if (webFragment != null && webFragment.canGoBack()) {
            return;
        }
        super.onBackPressed();
    }
}
