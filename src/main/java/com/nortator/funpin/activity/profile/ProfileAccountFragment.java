/*
 * Lists four rows, each opening its ProfileMenuActivity line through the click handler inherited
 * from ProfileInfoFragment.
 */
package com.nortator.funpin.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.funpin.R;

/**
 * The account group (4xx): feedback, privacy, search and sign-out.
 */
public class ProfileAccountFragment extends ProfileInfoFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown order differs from code order: logout 440 comes after search 450.
        return rows(inflater, this, new int[]{R.string.profile_feedback, 420, R.string.profile_privacy, 430,
                R.string.profile_search, 450, R.string.profile_logout, 440});
    }
}
