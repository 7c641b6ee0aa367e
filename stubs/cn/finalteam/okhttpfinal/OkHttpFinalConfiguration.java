// Stand-in for okhttpfinal's OkHttpFinalConfiguration: the okhttp3 client that requests go through.
package cn.finalteam.okhttpfinal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpFinalConfiguration {
    final OkHttpClient client;

    OkHttpFinalConfiguration(OkHttpClient client) {
        this.client = client;
    }

    public static class Builder {
        public OkHttpFinalConfiguration build() {
            // Timeouts are fixed here, while okhttpfinal's Builder lets callers set them.
            return new OkHttpFinalConfiguration(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build());
        }
    }
}
