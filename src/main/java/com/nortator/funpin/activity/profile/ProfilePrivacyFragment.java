/*
 * Loads the privacy policy page by replacing the fragment's arguments with a bundle holding its
 * URL before the base class's onCreate runs.
 */
package com.nortator.funpin.activity.profile;

import android.os.Bundle;

import com.nortator.funpin.activity.WebFragment;
import com.nortator.okmemo.net.NetConstants;

/**
 * The privacy policy page.
 */
public class ProfilePrivacyFragment extends WebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = new Bundle();
        args.putString("funpin.Argument.URL", NetConstants.WEBPAGE_POLICY);
        setArguments(args);
        super.onCreate(savedInstanceState);
    }
}
