/*
 * Application that sets up the program's libraries and shared helpers at launch, adds two tutorial
 * clipboard entries on first launch, and registers LockingCallbacks. The tutorial entries are
 * added before anything else, through a ClipboardPresenter built on the application context.
 * LockingCallbacks counts started activities to tell when the program comes to the front. At that
 * point it shows ApplicationLockingActivity if SettingConfig reports that locking is on.
 */
package com.nortator.funpin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.Clipboard.ClipboardPresenter;
import com.nortator.funpin.activity.launch.ApplicationLockingActivity;
import com.nortator.funpin.api.NoteRepository;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.funpin.beans.SettingConfig;
import com.nortator.funpin.data.local.SharePreferenceInfo;
import com.nortator.utils.AppPrefs;
import com.tencent.bugly.crashreport.CrashReport;

public class FunPinApplication extends Application {
    /**
     * Flag that other classes may get and set; nothing here reads it.
     */
    private boolean ClipboardCopyCallBack = false;

    public boolean isClipboardCopyCallBack() {
        return ClipboardCopyCallBack;
    }

    public void setClipboardCopyCallBack(boolean clipboardCopyCallBack) {
        ClipboardCopyCallBack = clipboardCopyCallBack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initClipboard();//初始化首用户引导的剪切板
        initLogger();
        initStetho();
        initOkHttpFinal();
        initFresco();
        initBugly();
        AppPrefs.init(this);
        MemberManager.onInit(this);
        NoteRepository.init(this);
        SettingConfig.getConfig().onInit(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new LockingCallbacks());
    }

    /**
     * When the program comes to the front (its first started activity), a locked app shows the lock
     * screen first.
     */
    private static class LockingCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Number of activities started and not yet stopped; 0 means none is visible.
         */
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: coming back from the background, the first start sees 0 and opens the lock
            // screen; the lock screen's own start sees 1 and is also excluded by type, so it never
            // opens itself.
            if (started++ == 0 && SettingConfig.getConfig().isLocking() && !(activity instanceof ApplicationLockingActivity)) {
                activity.startActivity(new Intent(activity, ApplicationLockingActivity.class));
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count returns to 0 when the last visible activity stops, so the next start locks
            // again.
            started--;
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * 初始化剪切板
     */
    private void initClipboard() {
        final String leftTips = "⏪⏪⏪⏪⏪⏪\n" +
                "左划收集为贴纸\n" +
                "⏪⏪⏪⏪⏪⏪";

        final String rightTips = "⏩⏩⏩⏩⏩⏩\n" +
                "右划设为私密贴纸\n" +
                "⏩⏩⏩⏩⏩⏩";

        ClipboardPresenter clipboardPresenter = new ClipboardPresenter(getApplicationContext());

        // Adding the tips only on first entry keeps them from being added again on every launch.
        if (SharePreferenceInfo.isFirstEnterApp(getApplicationContext())) {
            clipboardPresenter.addItem("右划提示教程", rightTips);
            clipboardPresenter.addItem("左划提示教程", leftTips);
        }

    }

    /**
     * 配置Stetho
     */
    private void initStetho() {
        // Enables Stetho's dumpapp and its WebKit inspector for this process.
        Stetho.initialize(Stetho.newInitializerBuilder(this)
                .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                .build());
    }

    /**
     * 配置Logger
     */
    private void initLogger() {
        // LogLevel.NONE silences every Logger call in the program, including all the Logger.e
        // calls.
        Logger.init(getString(R.string.funpin))
                .logLevel(LogLevel.NONE);
    }

    /**
     * 配置fresco
     */
    private void initFresco() {
        Fresco.initialize(this);
    }

    private void initBugly() {
        // The final false turns off Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 注册ActivityLifecycleCallbacks
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    /**
     * 配置OKHTTPFinal
     */
    private void initOkHttpFinal() {
        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        // Sets up OkHttpFinal with the defaults of an empty builder.
        OkHttpFinal.getInstance().init(builder.build());
    }
}
