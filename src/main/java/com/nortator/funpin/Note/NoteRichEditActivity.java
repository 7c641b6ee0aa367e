/*
 * Opens the rich-text editor for the note whose gnid arrives as an intent extra, passing that id
 * to the fragment and hiding the action bar.
 */
package com.nortator.funpin.Note;

import android.os.Bundle;

import com.nortator.funpin.base.BaseActivity;

public class NoteRichEditActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(NoteRichEditFragment.newInstance(getIntent().getStringExtra("gnid")), NoteRichEditFragment.class.getCanonicalName());
        getSupportActionBar().hide();
    }
}
