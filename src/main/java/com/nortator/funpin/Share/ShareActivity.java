package com.nortator.funpin.Share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.nortator.okmemo.noterealm.models.Note;

/**
 * Sends the link of the note given as JSON (extra keyed by this class's name) through the system
 * share sheet, then closes.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Note note = JSON.parseObject(getIntent().getStringExtra(ShareActivity.class.getCanonicalName()), Note.class);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, note.getTitle())
                .putExtra(Intent.EXTRA_TEXT, note.getTitle() + " " + Note.SHARE_LINK + note.getGnid());
        startActivity(Intent.createChooser(send, note.getTitle()));
        finish();
    }
}
