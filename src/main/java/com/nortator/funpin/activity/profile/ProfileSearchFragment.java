/*
 * Works as a trampoline: on creation it starts SearchActivity and closes its own host, so the
 * search screen takes its place.
 */
package com.nortator.funpin.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.activity.search.SearchActivity;

/**
 * Search: hands on to the note search screen.
 */
public class ProfileSearchFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getActivity(), SearchActivity.class));
        getActivity().finish();
    }
}
