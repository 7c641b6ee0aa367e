// Stand-in for okhttpfinal's HttpTaskHandler: pending calls kept by key, cancelled by removeTask.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpTaskHandler {
    private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();
    private final Map<String, List<Call>> tasks = new HashMap<>();

    public static HttpTaskHandler getInstance() {
        return INSTANCE;
    }

    synchronized void addTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls == null) tasks.put(key, calls = new ArrayList<>());
        calls.add(call);
    }

    synchronized void finishTask(String key, Call call) {
        List<Call> calls = tasks.get(key);
        if (calls != null && calls.remove(call) && calls.isEmpty()) tasks.remove(key);
    }

    public synchronized void removeTask(String key) {
        List<Call> calls = tasks.remove(key);
        if (calls != null) for (Call call : calls) call.cancel();
    }
}
