/*
 * Background service that watches the system clipboard and saves each new text copy as a titled
 * entry through ClipboardRealmHelper, then posts a notification. onStartCommand registers one
 * listener. On each clip change it reads the trimmed text of the first item and skips it when
 * empty or equal to the last saved text. Text that FormatUtils.isUrlfirst accepts is titled later,
 * from the page an offscreen WebView loads; other text is titled at once from its opening
 * characters. Both paths end in addClipboard, which reads the shared fields mTitle and
 * mClipboardContent, so both must be set just before it runs.
 */
package com.nortator.funpin.Clipboard;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;
import com.nortator.funpin.Main.MainActivity;
import com.nortator.funpin.R;
import com.nortator.okmemo.noterealm.helper.ClipboardRealmHelper;

import nortator.com.utilslibrary.tangxin_package.FormatUtils;

public class ClipBroadService extends Service {
    /**
     * Last saved text; a copy equal to it is skipped. It starts empty, so the first non-empty copy
     * is always saved.
     */
    private String mClipboardContent = "";
    /**
     * Title for the entry being saved; set just before addClipboard and set back to null
     * afterwards.
     */
    private String mTitle = "";
    private ClipboardManager mClipboardManager;
    private ClipboardRealmHelper mClipboardRealmHelper;
    /**
     * The one clipboard listener; a later start replaces it, and onDestroy removes it.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    /**
     * Counts clip changes since the last save and is shared by all instances; each save resets it
     * to 1, and only the listener's opening lines read it.
     */
    public static int onPrimaryClipChanedTimes = 1;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.e("onBind");
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mClipboardRealmHelper = new ClipboardRealmHelper(this);//初始化新建方片数据库
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e("onStartCommand");
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);   //获得系统剪切板管理引用；

        //注册方片管理监听器
        mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        // Assigning the field inside the call keeps the reference that the next start and
        // onDestroy remove.
        mClipboardManager.addPrimaryClipChangedListener(mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Logger.e(String.valueOf(onPrimaryClipChanedTimes));
                if (onPrimaryClipChanedTimes != 1) {
                }
                onPrimaryClipChanedTimes++;

                // Only the first item of the clip is read; a cleared clipboard has no clip.
                ClipData clip = mClipboardManager.getPrimaryClip();
                if (clip == null) {
                    return;
                }
                ClipData.Item item = clip.getItemAt(0);  //获得剪切板的首个值；
                CharSequence copyTextTemp = item.getText();                            //获取字符段；
                if (!TextUtils.isEmpty(copyTextTemp)) {
                    // Trimming makes a copy that differs only in surrounding whitespace count as a
                    // repeat.
                    String copyText = copyTextTemp.toString().trim();
                    if (!mClipboardContent.equals(copyText) && !TextUtils.isEmpty(copyText)) {
                        //截取相应的比字符为标题
                        mClipboardContent = copyText;
                        Logger.e("mClipboardContent = " + mClipboardContent);
                        if (FormatUtils.isUrlfirst(mClipboardContent)) {
                            Logger.e("Url first");
                            // Kept for onPageFinished, since a later copy replaces mClipboardContent.
                            final String urlContent = mClipboardContent;
                            //截取出第一条URL,并且查找它的title
                            WebView webView = new WebView(ClipBroadService.this);
                            // The WebView loads only the first URL that FormatUtils.reutnFisrtURL
                            // picks out, not the whole copied text.
                            webView.loadUrl(FormatUtils.reutnFisrtURL(mClipboardContent));
                            webView.setWebViewClient(new WebViewClient(){
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    // A page without a title is titled with its URL.
                                    String title = view.getTitle() != null ? view.getTitle() : url;
                                    //设置最终的标题
                                    if (title.length() > 24){
                                        // Example: a 30-character page title keeps its first 24
                                        // characters.
                                        mTitle = title.substring(0,24);
                                    }else {
                                        mTitle = title;
                                    }
                                    // Restores the captured text, so the saved entry is this copy
                                    // even if a later copy changed the field while the page
                                    // loaded.
                                    mClipboardContent = urlContent;
                                    addClipboard();
                                    onPrimaryClipChanedTimes = 1;
                                    Logger.e("网页title:" + mTitle);
                                    mTitle = null;
                                    // Each URL copy creates its own WebView, which is released
                                    // here once its title is taken.
                                    view.destroy();
                                }
                            });

                        } else {
                            int indexBr = mClipboardContent.indexOf('\n');
                            // Trimming removed any leading newline, so indexBr is either -1 or a
                            // positive index.
                            if (indexBr > 0) {
                                Logger.e("has huiche");
                                // Example: "Buy milk\neggs" has its newline at 8, so min is 8 and
                                // the title is "Buy milk"; a first line of 40 characters is cut at
                                // 24.
                                int min = Math.min(mClipboardContent.indexOf("\n"), 24);
                                // Here mincontent equals min, since the newline index is always
                                // below the length.
                                int mincontent = Math.min(mClipboardContent.length(), min);
                                mTitle = mClipboardContent.substring(0, mincontent);//截取方片内容
                            } else {
                                // Single-line text: "hello" stays whole, and longer text keeps 24
                                // characters.
                                int mincontent = Math.min(mClipboardContent.length(), 24);
                                mTitle = mClipboardContent.substring(0, mincontent);
                                Logger.e("normal text no usrl no huiche");
                            }
                            Logger.e("标题: " + mTitle);
                            addClipboard();
                            onPrimaryClipChanedTimes = 1;
                            mTitle = null;
                        }
                    }
                }
            }
        });
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // onStartCommand registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Needs onStartCommand to have run, since that is where mClipboardManager is set; the
        // listener is removed before the helper is closed.
        mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        mClipboardRealmHelper.close();
        super.onDestroy();
    }

    /**
     * Shows the saved text as a notification; tapping it opens MainActivity.
     */
    private void notifaction() {
        android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setLights(Color.RED, 0, 1)
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setWhen(System.currentTimeMillis())
                .setContentTitle("方片收集")
                .setSmallIcon(R.mipmap.smallicon)
                .setContentText(mClipboardContent)
                .setTicker("已存至方片收集剪切板");

        // 点击跳转到主界面
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 100 with FLAG_CANCEL_CURRENT replaces the previous pending intent, so only
        // the newest one stays valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder.setContentIntent(pendingIntent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        Logger.e("cancel");
        // Cancelling and reposting id 1 keeps a single notification, which shows the latest copy.
        notificationManagerCompat.cancel(1);
        // 发个通知
        notificationManagerCompat.notify(1, mBuilder.build());
    }

    /**
     * Stores mTitle and mClipboardContent as one entry, notifies, and resets the change counter;
     * callers must set both fields first.
     */
    private void addClipboard() {
        Logger.e("addClipboard");
        mClipboardRealmHelper.addClipboard(
                mTitle,
                mClipboardContent);
        notifaction();//设置通知栏

        onPrimaryClipChanedTimes = 1;
    }
}
