/*
 * Inflates fragment_login_required and wires its ensure button. A tap hands the activity to
 * LoginGuard.checkLogin and then finishes that activity.
 */
package com.nortator.funpin.activity.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.launch.LoginGuard;

/**
 * Shown instead of a new note while no member is signed in; its button opens the sign-in screen.
 */
public class LoginRequiredFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_required, container, false);
        view.findViewById(R.id.app_ensure).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The check runs first, while the activity is still running, and finish follows whatever
        // checkLogin did.
        LoginGuard.checkLogin(getActivity());
        getActivity().finish();
    }
}
