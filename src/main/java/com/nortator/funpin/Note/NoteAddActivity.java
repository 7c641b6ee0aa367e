/*
 * Hosts the new-note fragment under its canonical class name as the tag and hides the action bar.
 */
package com.nortator.funpin.Note;

import android.os.Bundle;

import com.nortator.funpin.base.BaseActivity;

public class NoteAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new NotAddFragment(),NotAddFragment.class.getCanonicalName());
        getSupportActionBar().hide();
    }
}
