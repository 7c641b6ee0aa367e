// Stand-in for okhttpfinal's JsonHttpRequestCallback: hands the reply to onSuccess as a fastjson JSONObject.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {
}
