package com.nortator.funpin.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.nortator.funpin.R;

/**
 * Base of the older screens: sets the content layout and swaps fragments into its
 * framelayout_fragment container.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId());
    }

    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    protected void replaceFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_fragment, fragment, tag).commit();
    }
}
