/*
 * Hosts one content fragment, which the subclass supplies through createFragment, in the
 * base_container view of a shared single-frame layout. onCreate either adopts the fragment the
 * FragmentManager restored into that container or adds a new one. Back presses are passed to the
 * fragment's allowBackPressed when the fragment is a BaseFragment.
 */
package com.nortator.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nortator.base.BaseResources;
import com.nortator.base.fragment.BaseFragment;

public abstract class SingleActivity extends BaseActivity {

    private Fragment contentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BaseResources.LayoutIds.layout_single_frame);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the restored fragment is kept, and getContentFragment returns it.
        contentFragment = fragmentManager.findFragmentById(BaseResources.ViewIds.base_container);
        if (contentFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(BaseResources.ViewIds.base_container, getContentFragment());
        // The add is not rejected if state was already saved, and the commit is applied
        // asynchronously, so the fragment is not attached yet when onCreate returns.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected abstract Fragment createFragment();

    /**
     * createFragment runs once per instance, unless it returns null or a restored fragment is kept.
     */
    public Fragment getContentFragment() {
        if (contentFragment == null) {
            contentFragment = createFragment();
        }
        return contentFragment;
    }


    // The hosted fragment may veto leaving the activity
    protected boolean isBackAllowed() {
        // With no fragment, or one that is not a BaseFragment, back is never blocked.
        if (contentFragment != null && contentFragment instanceof BaseFragment) {
            return ((BaseFragment) contentFragment).allowBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When isBackAllowed is false the press is dropped without calling super, so the activity
        // stays open.
        if (isBackAllowed()) super.onBackPressed();
    }

}
