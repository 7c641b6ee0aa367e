package com.nortator.base.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that SingleActivity hosts.
 */
public class BaseFragment extends Fragment {

    /**
     * Returning false keeps the hosting SingleActivity open on back.
     */
    public boolean allowBackPressed() {
        return true;
    }
}
