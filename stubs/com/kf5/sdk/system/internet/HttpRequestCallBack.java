// Stand-in for the KF5 helpdesk SDK's HttpRequestCallBack: the reply body, or why there is none (called off the main thread).
package com.kf5.sdk.system.internet;

public interface HttpRequestCallBack {
    void onSuccess(String result);

    void onFailure(String error);
}
