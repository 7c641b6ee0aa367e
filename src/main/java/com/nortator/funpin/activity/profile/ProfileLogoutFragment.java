/*
 * Shows the signed-in nickname with a sign-out button; a click clears the member, confirms with a
 * toast, closes the host and opens the sign-in screen.
 */
package com.nortator.funpin.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.launch.LaunchActivity;
import com.nortator.funpin.beans.MemberManager;

/**
 * Signs the member out: the member and its cached profile are dropped, then sign-in opens.
 */
public class ProfileLogoutFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_logout, container, false);
        ((TextView) view.findViewById(R.id.base_title)).setText(MemberManager.getNickName());
        view.findViewById(R.id.base_ensure).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        MemberManager.onLeave();
        Toast.makeText(getActivity(), R.string.profile_logout_done, Toast.LENGTH_SHORT).show();
        // finish only schedules the close, so getActivity still returns the host for the
        // startActivity that follows.
        getActivity().finish();
        startActivity(new Intent(getActivity(), LaunchActivity.class));
    }
}
