// Stand-in for the KF5 helpdesk SDK's UserInfoAPI: user and ticket calls posted as forms over okhttp3 to the helpdesk at baseUrl.
package com.kf5.sdk.system.init;

import com.kf5.sdk.system.internet.HttpRequestCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserInfoAPI {
    /** The helpdesk's base URL (ending in "/"): the system property kf5.url, else the backend stand-in's /kf5/ at funpin.server. */
    public static String baseUrl = System.getProperty("kf5.url", System.getProperty("funpin.server") + "/kf5/");

    private static final UserInfoAPI INSTANCE = new UserInfoAPI();
    private final OkHttpClient client = new OkHttpClient();

    public static UserInfoAPI getInstance() {
        return INSTANCE;
    }

    public void createUser(Map<String, String> fields, HttpRequestCallBack callBack) {
        post("user/create", fields, callBack);
    }

    public void loginUser(Map<String, String> fields, HttpRequestCallBack callBack) {
        post("user/login", fields, callBack);
    }

    public void createTicket(Map<String, String> fields, HttpRequestCallBack callBack) {
        post("ticket", fields, callBack);
    }

    private void post(String path, Map<String, String> fields, final HttpRequestCallBack callBack) {
        HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl + path);
        if (url == null) {
            callBack.onFailure("no helpdesk at " + baseUrl);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : fields.entrySet()) body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) callBack.onSuccess(response.body().string());
                    else callBack.onFailure("HTTP " + response.code());
                } finally {
                    response.close();
                }
            }
        });
    }
}
