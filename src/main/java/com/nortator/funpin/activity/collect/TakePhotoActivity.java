/*
 * Takes a photo and stores it as a note. getPathFromIntent picks a file path for the current user
 * and prepares the note's title and an HTML body showing that image. When the title is set, a tip
 * view is overlaid, and once the camera surface is ready a countdown fires the shutter. On a
 * successful result the note is inserted with an optional tag from the intent, the image upload
 * starts for that note, and an insert event is posted.
 */
package com.nortator.funpin.activity.collect;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.nortator.base.activity.camera.PhotographActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.WebViewActivity;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.funpin.event.NoteEvent;
import com.nortator.funpin.service.UploadImageService;
import com.nortator.utils.EventDispatcher;
import com.nortator.utils.FileUtils;
import com.nortator.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakePhotoActivity extends PhotographActivity {
    private CountDownTimer countDownTimer;
    private TakingTip tipView;

    private String title;
    private String html;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay is only added when title is already set at this point; title is filled only
        // by getPathFromIntent.
        if (!TextUtils.isEmpty(title)) {
            FrameLayout container = getContainer();
            View view = getLayoutInflater().inflate(R.layout.activity_quickly_collect_capture, container, false);
            tipView = (TakingTip) view.findViewById(R.id.base_title);
            container.addView(view);
        }
    }

    @Override
    protected String getPathFromIntent() {
        // The path is built from the current user's ID with an empty second argument, and the same
        // path becomes the img src in the note HTML.
        path = FileUtils.getAvatarPath(MemberManager.getUserID(), "");
        html = String.format("<div><img src=\"%s\"/></div>", path);
        title = getString(R.string.home_collect_camera);
        return path;
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so it cannot take a picture after the activity is destroyed.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    protected void onSurfaceReady(SurfaceHolder holder) {
        super.onSurfaceReady(holder);
        if (!TextUtils.isEmpty(title)) {
            // CountDownTimer reads TIMEDOWN as a duration in milliseconds; zero or less disables
            // the countdown.
            startCountdown(SettingConfig.getConfig().TIMEDOWN);
        }
    }

    @Override
    protected void takePicture() {
        super.takePicture();
        // Any shot, manual or from the countdown, stops the timer so it cannot fire a second shot.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void reportError(Exception e) {
        if (!Logger.isDebug()) {
            // In a non-debug build, an error opens the web screen with an empty URL instead of the
            // inherited error reporting.
            startActivity(WebViewActivity.createIntent(this, "", null));
        } else {
            super.reportError(e);
        }
    }

    private void startCountdown(int duration) {
        // A countdown that is already running is left alone rather than restarted.
        if (countDownTimer != null || duration <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(duration, 750L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 750 ms and shows the remaining number of ticks. With about 3100 ms
                // left the numbers run 4, 3, 2, 1 (3100/750, 2350/750, 1600/750, 850/750), and the
                // shot is taken at 1.
                int num = (int) (millisUntilFinished / 750L);
                if (num == 1) {
                    takePicture();
                }
                // The number is still set after takePicture, so the tip shows 1 while the shot is
                // taken.
                tipView.setText(String.valueOf(num));
            }

            @Override
            public void onFinish() {
                // Do nothing here.
            }
        };
        countDownTimer.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void setResultOk() {
        super.setResultOk();
        // Only the countdown photo flow, where title was set, creates a note.
        if (!TextUtils.isEmpty(title)) {
            String data = getIntent().getStringExtra("extra.nortator.Funpin.TAG");
            List<ValueTag> valueTags = new ArrayList<>();
            if (!TextUtils.isEmpty(data)) {
                ValueTag valueTag = JSON.parseObject(data, ValueTag.class);
                valueTags.add(valueTag);
            }
            Note note = (new NoteDatabase(getApplicationContext())).getNoteRepository()
                    .insertNote(title, html, null, JSON.toJSONString(valueTags), 0);
            // The upload is keyed by the new note's gnid, so the note has to be inserted first.
            UploadImageService.start(this, Collections.singletonList(path), note.getGnid());
            NoteEvent event = new NoteEvent(NoteEvent.CODE_INSERT);
            event.setNote(note);

            // Uses a plain post, unlike the postSticky call in QrcodeActivity.
            EventDispatcher.getDefault().post(event);
        }
    }
}
