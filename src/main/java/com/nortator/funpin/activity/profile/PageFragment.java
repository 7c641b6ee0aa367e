package com.nortator.funpin.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.funpin.activity.WebFragment;

/**
 * The bundled guide page, at the section its page argument names (index.html#0 to #2); the whole guide when none.
 */
public class PageFragment extends WebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String page = getArguments().getString("argument.nortator.Funpin.PAGE");
        getArguments().putString("funpin.Argument.URL", TextUtils.isEmpty(page) ? "file:///android_asset/index.html" : page);
        super.onCreate(savedInstanceState);
    }
}
