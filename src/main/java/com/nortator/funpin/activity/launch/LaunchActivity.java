/*
 * Hosts a LaunchFragment, supplied through SingleActivity's createFragment hook.
 */
package com.nortator.funpin.activity.launch;

import android.support.v4.app.Fragment;

import com.nortator.base.activity.SingleActivity;

public class LaunchActivity extends SingleActivity {

    @Override
    protected Fragment createFragment() {
        return new LaunchFragment();
    }
}
