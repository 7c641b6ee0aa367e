/*
 * Shows one note read-only by passing the "gnid" extra to NoteReadFragment, with the action bar
 * hidden.
 */
package com.nortator.funpin.Note;

import android.app.Activity;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.base.BaseActivity;

public class NoteReadActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("gnid = "+NoteReadFragment.newInstance(getIntent().getStringExtra("gnid")));
        replaceFragment(NoteReadFragment.newInstance(getIntent().getStringExtra("gnid")), NoteReadFragment.class.getCanonicalName());
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        // Returns this activity's current intent as the result; NoteReadFragment swaps that intent
        // to carry its removal flag.
        setResult(Activity.RESULT_OK,getIntent());
        super.onBackPressed();
    }
}
