// Stand-in for okhttpfinal's OkHttpFinal: holds the configuration set at start (a default one until then).
package cn.finalteam.okhttpfinal;

import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();
    private OkHttpFinalConfiguration configuration;

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public synchronized void init(OkHttpFinalConfiguration configuration) {
        this.configuration = configuration;
    }

    synchronized OkHttpClient getClient() {
        if (configuration == null) configuration = new OkHttpFinalConfiguration.Builder().build();
        return configuration.client;
    }
}
