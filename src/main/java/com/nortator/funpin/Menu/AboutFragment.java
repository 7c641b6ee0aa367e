/*
 * Fragment that shows a static about page by inflating its layout, with no behaviour beyond
 * BaseFragment.
 */
package com.nortator.funpin.Menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.funpin.R;

public class AboutFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCurrentFragment=mCurrentFragment;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.frg_about_page,container,false);

        return view;
    }
}
