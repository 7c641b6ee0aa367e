/*
 * Shows a short notice screen and starts ClipboardNoteService at once. After two seconds it closes
 * itself with a fade-out transition. The back button is ignored, so the screen stays for the full
 * delay.
 */
package com.nortator.funpin.activity.collect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nortator.base.activity.BaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.service.ClipboardNoteService;

public class GoingNotifyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_notify);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoingNotifyActivity.this.finish();
                // Passing 0 as the enter animation leaves only the exit fade on the closing
                // screen.
                GoingNotifyActivity.this.overridePendingTransition(0,
                        R.anim.activity_alpha_out);
            }
        }, 2000L);
        startService(new Intent(this, ClipboardNoteService.class));
    }

    @Override
    public void onBackPressed() {
        // Do nothing here.
    }
}
