/*
 * Static helpers shared by the services: an ongoing notification, a guard that starts the
 * clipboard auto service only when it is not already running, an in-memory set of pending keys,
 * and object-storage uploads. Uploading takes two steps: fetchUploadToken returns the token cached
 * in shared preferences while it has not expired, otherwise requests a new one over HTTP and
 * caches the raw JSON; uploadFile then builds a storage client with that token and puts the file.
 */
package com.nortator.funpin.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.collect.GoingNotifyActivity;
import com.nortator.funpin.api.ApiConfig;
import com.nortator.funpin.api.NoteRepository;
import com.nortator.funpin.beans.MemberManager;
import com.nortator.okmemo.net.BaseNetHelper;
import com.nortator.utils.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServiceCompat {

    /** The object storage; a stand-in backend given by IP serves it path-style (/bucket/key). */
    static final String OSS_ENDPOINT = BaseNetHelper.server("http://oss-cn-hangzhou.aliyuncs.com");

    /**
     * Posts an ongoing notification the user cannot swipe away under id 10, cancelling any earlier
     * one first. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
     */
    public static void showGoingNotification(Context context) {
        Intent intent = new Intent(context, GoingNotifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Shares request code 100 with the clipboard notification's PendingIntent, but the two
        // intents target different activities, so neither cancels the other.
        PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 100,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notifyBulider = new NotificationCompat.Builder(context.getApplicationContext())
                .setLights(Color.RED, 0, 1)
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(0)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher)) // the DISPLAY ICON IN LEFT PANEL
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_notify_going_title)) // HEADER TITLE
                .setTicker(context.getString(R.string.app_notify_ticker)) // IN-WINDOW TEXT
                .setContentIntent(pending)
                .setContentText(context.getString(R.string.app_notify_going_click));
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(10);
        notificationManager.notify(10, notifyBulider.build());
    }

    /**
     * 启动自动抓取服务
     *
     * @param context 上下文
     */
    public static void startClipboardService(Context context) {
        // Matched by class name against the running services, so a second call while the service
        // is running does nothing.
        if (!isServiceRunning(context, ClipboardAutoService.class.getCanonicalName())) {
            Intent i = new Intent(context, ClipboardAutoService.class);
            context.startService(i);
        }
    }

    /**
     * 返回某个服务是不是运行在后台
     *
     * @param context      Context
     * @param serviceClass 服务类的名字
     * @return true表示正在运行，false表示没有运行
     */
    public static boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // 获取所有运行在系统中的服务
            List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(100);
            // 判断集合是否为空
            if ((runningServiceInfoList != null) && (!runningServiceInfoList.isEmpty())) {
                for (int i = 0; i < runningServiceInfoList.size(); i++) {
                    if (serviceClass.equals(runningServiceInfoList.get(i).service.getClassName())) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * A process-wide map used as a set: the stored value is always "exist" and only key presence
     * matters. Entries are lost when the process ends.
     */
    public static Map<String, String> pendingKeys = new HashMap<>();

    /**
     * Adding a key twice keeps a single entry, so one removePending clears it.
     */
    public static void addPending(String key) {
        pendingKeys.put(key, "exist");
    }

    public static void removePending(String key) {
        pendingKeys.remove(key);
    }

    public static boolean isPending(String key) {
        return pendingKeys.containsKey(key);
    }

    /**
     * Returns an unexpired cached token, otherwise fetches a new one; it returns null if the
     * request fails, the response is unsuccessful or the body does not parse. call.execute()
     * blocks, so this must not run on the main thread.
     */
    public static UploadToken fetchUploadToken(Context context) {
        UploadToken result = null;
        result = loadCachedToken(context);
        if(result == null) {
            // UPLOAD_TOKEN_URL is appended to as is, so it must already end with ? or & for the
            // did and token parameters to form a valid query.
            StringBuilder requestBuilder = new StringBuilder(ApiConfig.UPLOAD_TOKEN_URL);
            requestBuilder.append("did").append("=")
                    .append("ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E")
                    .append("&").append("token").append("=").append(MemberManager.getToken());
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(requestBuilder.toString()).get()
                    .build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String uploadResp = response.body().string();
                    try {
                        result = JSON.parseObject(uploadResp, UploadToken.class);
                        // The raw JSON is cached only after parseObject returns without throwing.
                        cacheToken(context, uploadResp); // cache token
                    } catch (Exception e) {
                        if(Logger.isReportEnabled()) {
                            NoteRepository.getInstance().logError("uploading",e.getLocalizedMessage());
                        }
                        result = null;
                    }
                } else {
                    // An unsuccessful response is closed, and the method returns null.
                    response.close();
                }
            } catch (IOException e) {
                if(Logger.isReportEnabled()) {
                    NoteRepository.getInstance().logError("uploading",e.getLocalizedMessage());
                }
                if(Logger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static void cacheToken(Context context,String tokenJson) {
        context.getSharedPreferences("shared_preferecne_token",Context.MODE_PRIVATE)
                .edit().putString("shared_oss_cache",tokenJson).apply();
    }

    /**
     * Returns null if nothing is cached, if the JSON or its Expiration field fails to parse (a
     * missing Expiration makes parse throw, and the catch handles it), or if the token has
     * expired. Expiration is read as UTC, and any text after the seconds field, such as a trailing
     * Z, is ignored because DateFormat.parse need not consume the whole string.
     */
    private static UploadToken loadCachedToken(Context context) {
        String cachedTokenJson = context.getSharedPreferences("shared_preferecne_token",Context.MODE_PRIVATE)
                .getString("shared_oss_cache",null);
        UploadToken cachedToken = null;
        if(TextUtils.isEmpty(cachedTokenJson)) {
            return cachedToken;
        } else {
            try {
                cachedToken = JSON.parseObject(cachedTokenJson,UploadToken.class);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                long expiration = format.parse(cachedToken.Expiration).getTime();
                long currentTime = System.currentTimeMillis();
                // A time exactly equal to the expiration counts as expired.
                if(expiration <= currentTime) { // expired
                   cachedToken = null;
                }
            } catch (Exception e) {
                if(Logger.isDebug()) {
                    e.printStackTrace();
                }
                cachedToken = null;
            }
        }
        return cachedToken;
    }

    public static void uploadFile(Context context,UploadToken token,String bucketName,
                                  String sourceFile,String objectPath) throws ClientException, ServiceException {
        // The token acts as the client's credential provider; putObject blocks, and its
        // ClientException or ServiceException propagates to the caller.
        OSSClient ossClient = new OSSClient(context, OSS_ENDPOINT, token);
        // 构造上传请求，具体请查阅OSS文档
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectPath, sourceFile);
        ossClient.putObject(putObjectRequest);
    }

    @Keep
    public static class ReplaceWrapper {

        private String value;
        private String key;

        public ReplaceWrapper(String key, String value) {
            this.value = value;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
