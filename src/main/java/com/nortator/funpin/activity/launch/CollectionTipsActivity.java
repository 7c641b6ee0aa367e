/*
 * Shows a tips screen that only its ensure button can close. Back is ignored, and every close uses
 * a fade transition. The title, tip and text views each open the local index.html asset in
 * ProfileMenuActivity, at fragments #0, #1 and #2. One shared listener handles all four views,
 * choosing the action by view id.
 */
package com.nortator.funpin.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortator.base.activity.BaseActivity;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.profile.ProfileMenuActivity;

/**
 * 收藏提示页
 */
public class CollectionTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_tips);
        bindClickListeners();
    }

    /**
     * 给点击事件控件绑定事件监听器
     */
    private void bindClickListeners() {
        // A single listener dispatches on the clicked view's id. An id with no matching branch
        // does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.app_ensure == id) {
                    finish();
                } else if (R.id.app_title == id) {
                    // The fragment after '#' picks the section of the bundled index.html. Here
                    // title opens #0, tip opens #1 and text opens #2.
                    Intent intent = ProfileMenuActivity.createPageIntent(
                            CollectionTipsActivity.this, 200,
                            "file:///android_asset/index.html#0");
                    startActivity(intent);
                } else if (R.id.app_tip == id) {
                    Intent intent = ProfileMenuActivity.createPageIntent(
                            CollectionTipsActivity.this, 200,
                            "file:///android_asset/index.html#1");
                    startActivity(intent);
                } else if (R.id.app_text == id) {
                    Intent intent = ProfileMenuActivity.createPageIntent(
                            CollectionTipsActivity.this, 200,
                            "file:///android_asset/index.html#2");
                    startActivity(intent);
                }
            }
        };

        // Any of these views may be missing from the inflated layout. The helper then skips it
        // rather than throwing.
        setClickListenerIfPresent(findViewById(R.id.app_ensure), onClickListener);
        setClickListenerIfPresent(findViewById(R.id.app_title), onClickListener);
        setClickListenerIfPresent(findViewById(R.id.app_text), onClickListener);
        setClickListenerIfPresent(findViewById(R.id.app_tip), onClickListener);
    }

    /**
     * 给 View 设置单击事件监听器
     * @param view
     * @param listener
     */
    private void setClickListenerIfPresent(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * This empty override swallows the back key, so the screen can only be left through
     * app_ensure.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        // The fade is set after super.finish(), so every exit through finish gets it, including
        // the ensure button.
        super.finish();
        overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
    }
}
