/*
 * Base for the app's activities that reports resume and pause to ActivityTracker on Lollipop and
 * later, and ties HTTP tasks to the activity through a key built from its hash code. onDestroy
 * removes the tasks registered under that key. Dialogs are shown and dismissed under one
 * per-instance tag, and showDialog first dismisses whatever is under that tag.
 */
package com.nortator.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.tracking.agent.ActivityTracker;

public class BaseActivity extends AppCompatActivity implements HttpCycleContext {

    /**
     * Set in onCreate as class name plus hash code, so the dialog methods must not run before
     * onCreate, when it is still null.
     */
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = this.getClass().getSimpleName() + this.hashCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ActivityTracker.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and drops the HTTP tasks registered under this activity's
        // key.
        HttpTaskHandler.getInstance().removeTask(getHttpTaskKey());
    }

    @Override
    public String getHttpTaskKey() {
        // Stays the same for the whole life of the instance, because Object.hashCode does.
        return "activity_http_cycle" + this.hashCode();
    }

    public void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(DialogFragment dialogFragment) {
        // Any exception from dismissing or showing, for example a state check after
        // onSaveInstanceState, is swallowed, and the dialog is then simply not shown.
        try {
            dismissDialog();
            dialogFragment.show(getSupportFragmentManager(), fragmentTag);
        } catch (Exception e) {
        }
    }

    public void dismissDialog() {
        // dismissAllowingStateLoss lets this run even after the activity state has been saved.
        DialogFragment old = (DialogFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (old != null) {
            old.dismissAllowingStateLoss();
        }
    }
}
