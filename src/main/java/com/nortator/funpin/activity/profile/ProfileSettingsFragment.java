/*
 * Works as a trampoline: on creation it starts SettingApplicationActivity and closes its own host,
 * so the settings screen takes its place.
 */
package com.nortator.funpin.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.activity.setting.SettingApplicationActivity;

/**
 * Settings: hands on to the app's settings screen.
 */
public class ProfileSettingsFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getActivity(), SettingApplicationActivity.class));
        getActivity().finish();
    }
}
