/*
 * Works as a trampoline: on creation it starts ProfileFeedbackActivity and closes its own host, so
 * Back skips the host.
 */
package com.nortator.funpin.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.base.fragment.BaseFragment;

/**
 * Feedback: hands on to the helpdesk form, ProfileFeedbackActivity.
 */
public class ProfileFeedbackFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getActivity(), ProfileFeedbackActivity.class));
        getActivity().finish();
    }
}
