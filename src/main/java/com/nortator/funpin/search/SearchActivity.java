package com.nortator.funpin.search;

import android.os.Bundle;

import com.nortator.funpin.base.BaseActivity;

/**
 * The older home's search screen: SearchFragment over the older store.
 */
public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new SearchFragment(), SearchFragment.class.getCanonicalName());
    }
}
