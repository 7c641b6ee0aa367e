/*
 * Shows the search fragment in a single-fragment activity and, on finish, plays activity_alpha_out
 * as the exit animation with no enter animation.
 */
package com.nortator.funpin.activity.search;

import android.support.v4.app.Fragment;

import com.nortator.base.activity.SingleActivity;
import com.nortator.funpin.R;

public class SearchActivity extends SingleActivity {

    @Override
    protected Fragment createFragment() {
        return new SearchFragment();
    }


    @Override
    public void finish() {
        super.finish();
        // Must run right after super.finish() for the transition override to apply.
        this.overridePendingTransition(0, R.anim.activity_alpha_out);
    }
}
