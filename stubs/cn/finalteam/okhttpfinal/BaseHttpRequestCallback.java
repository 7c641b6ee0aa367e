// Stand-in for okhttpfinal's BaseHttpRequestCallback<T>: the reply body parsed into T (the subclass's type argument) with fastjson.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseHttpRequestCallback<T> {
    /** errorCode when the server cannot be reached. */
    public static final int ERROR_CONNECT = 1003;
    /** errorCode when the reply is not the expected JSON. */
    public static final int ERROR_PARSE = 1004;

    public void onStart() {
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }

    @SuppressWarnings("unchecked")
    T parse(String body) {
        Type type = String.class;
        for (Class<?> c = getClass(); c != BaseHttpRequestCallback.class; c = c.getSuperclass()) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType && ((ParameterizedType) superclass).getRawType() == BaseHttpRequestCallback.class) {
                type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                break;
            }
        }
        if (type == String.class || !(type instanceof Class || type instanceof ParameterizedType)) return (T) body;
        T t = JSON.parseObject(body, type);
        if (t == null) throw new IllegalArgumentException("empty reply");
        return t;
    }
}
