// Stand-in for okhttpfinal's RequestParams: the form fields of one request and its owner's task key.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final List<String[]> fields = new ArrayList<>();
    final String taskKey;

    public RequestParams() {
        this(null);
    }

    public RequestParams(HttpCycleContext cycleContext) {
        taskKey = cycleContext == null ? null : cycleContext.getHttpTaskKey();
    }

    public void addFormDataPart(String key, String value) {
        fields.add(new String[]{key, value == null ? "" : value});
    }

    public void addFormDataPart(String key, int value) {
        addFormDataPart(key, String.valueOf(value));
    }
}
