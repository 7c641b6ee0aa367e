/*
 * Shows one of several profile screens inside a single-fragment activity, choosing the fragment
 * from an integer line code carried in the launching intent. The two static factories build that
 * intent, the second also carrying a page string. createFragment reads the code back and
 * fragmentForLine maps it to a fragment, passing the page string or a fixed URL as arguments where
 * that screen needs them. A code with no branch, including the default 0, throws
 * IllegalArgumentException, so callers must pass one of the mapped codes.
 */
package com.nortator.funpin.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nortator.base.activity.SingleActivity;
import com.nortator.base.fragment.BaseFragment;

public class ProfileMenuActivity extends SingleActivity {

    /**
     * The extra key written here must match the one read in createFragment; changing only one side
     * makes every lookup fall back to 0 and throw.
     */
    public static Intent createLineIntent(Context context, int action) {
        Intent intent = new Intent(context, ProfileMenuActivity.class);
        intent.putExtra("extra.nortator.Funpin.LINE", action);
        return intent;
    }

    /**
     * Adds the page string on top of the line intent; only codes 200 and 330 read it back.
     */
    public static Intent createPageIntent(Context context, int action, String page) {
        Intent intent = createLineIntent(context, action);
        intent.putExtra("extra.nortator.Funpin.PAGE", page);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // A missing extra yields 0, which has no branch below and ends in the exception.
        int action = getIntent().getIntExtra("extra.nortator.Funpin.LINE", 0);

        return fragmentForLine(action);
    }

    // Maps a line code from the intent to the fragment that shows it.
    private Fragment fragmentForLine(int action) {

        BaseFragment fragment;
        if (200 == action) {
            String page = getIntent().getStringExtra("extra.nortator.Funpin.PAGE");
            Bundle args = new Bundle();
            args.putString("argument.nortator.Funpin.PAGE", page);

            fragment = new PageFragment();
            fragment.setArguments(args);
        } else if (300 == action) {
            fragment = new ProfileInfoFragment();
        } else if (400 == action) {
            fragment = new ProfileAccountFragment();
        } else if (310 == action) {
            // Code 310 ignores any page extra and always passes the same fixed URL.
            Bundle args = new Bundle();
            args.putString("funpin.Argument.URL",
                    "https://api.service.example/website.php?c=binding&a=email&did=ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E");
            fragment = new EmailBindingFragment();
            fragment.setArguments(args);
        } else if (320 == action) {
            fragment = new ProfileSettingsFragment();
        } else if (322 == action) {
            fragment = new ProfileHelpFragment();
        } else if (321 == action) {
            fragment = new ProfileAboutFragment();
        } else if (330 == action) {
            // A missing page extra gives null here, which is stored as is.
            String page = getIntent().getStringExtra("extra.nortator.Funpin.PAGE");

            Bundle args = new Bundle();
            args.putString("argument.nortator.Funpin.PAGE", page);
            // The same page string goes under both the page key and the URL key, so the web
            // fragment can read it from either.
            args.putString("funpin.Argument.URL", page);

            fragment = new WebPageFragment();
            fragment.setArguments(args);
        } else if (430 == action) {
            fragment = new ProfilePrivacyFragment();
        } else if (420 == action) {
            fragment = new ProfileFeedbackFragment();
        } else if (440 == action) {
            fragment = new ProfileLogoutFragment();
        } else if (450 == action) {
            fragment = new ProfileSearchFragment();
        } else if (600 == action) {
            fragment = new ProfileHomeFragment();
        } else {
            throw new IllegalArgumentException("unknown action : " + action);
        }

        return fragment;
    }
}
