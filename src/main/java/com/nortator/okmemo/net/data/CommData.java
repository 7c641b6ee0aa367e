/*
 * Holds one server reply as a mutable bean; data stays an untyped fastjson JSONObject, so callers
 * read its fields by key or convert it to their own type.
 */
package com.nortator.okmemo.net.data;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's reply: status (1 = ok), message and data.
 */
public class CommData {
    private int status;
    private String message;
    private JSONObject data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
