// Stand-in for okhttpfinal's HttpRequest: GET (fields in the query) and POST (form body) over okhttp3, callbacks on the main looper.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (String[] f : params.fields) builder.addQueryParameter(f[0], f[1]);
            httpUrl = builder.build();
        }
        send(httpUrl, null, url, params, callback);
    }

    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] f : params.fields) body.add(f[0], f[1]);
        send(url == null ? null : HttpUrl.parse(url), body.build(), url, params, callback);
    }

    private static void send(HttpUrl httpUrl, FormBody body, String url, RequestParams params,
                             final BaseHttpRequestCallback callback) {
        MAIN.post(callback::onStart);
        if (httpUrl == null) {
            reply(null, callback, BaseHttpRequestCallback.ERROR_CONNECT, "bad url: " + url, null);
            return;
        }
        Request.Builder request = new Request.Builder().url(httpUrl);
        final Call call = OkHttpFinal.getInstance().getClient().newCall(body == null ? request.build() : request.post(body).build());
        final String key = params.taskKey;
        if (key != null) HttpTaskHandler.getInstance().addTask(key, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(BaseHttpRequestCallback.ERROR_CONNECT, e.toString(), null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) deliver(response.code(), response.message(), null);
                    else deliver(0, null, callback.parse(text));
                } catch (IOException e) {
                    deliver(BaseHttpRequestCallback.ERROR_CONNECT, e.toString(), null);
                } catch (RuntimeException e) {
                    deliver(BaseHttpRequestCallback.ERROR_PARSE, e.toString(), null);
                } finally {
                    response.close();
                }
            }

            private void deliver(int code, String msg, Object result) {
                if (key != null) HttpTaskHandler.getInstance().finishTask(key, call);
                reply(call, callback, code, msg, result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void reply(final Call call, final BaseHttpRequestCallback callback, final int code,
                              final String msg, final Object result) {
        MAIN.post(() -> {
            if (call != null && call.isCanceled()) return;
            if (code == 0) callback.onSuccess(result);
            else callback.onFailure(code, msg);
            callback.onFinish();
        });
    }
}
