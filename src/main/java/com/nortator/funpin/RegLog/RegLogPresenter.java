/*
 * Runs email login, email registration and third-party login against the server, and reports each
 * outcome to the screen through a Handler using the integer codes declared below. Email login
 * takes two requests: a POST that returns a temporary token, then a GET that trades it for the
 * real token and the user profile. A successful registration calls login with the same
 * credentials, so it runs the same two requests. Both login paths end in writeUserInfoToLocal,
 * which saves the profile to shared preferences and finishes the host activity with RESULT_OK. A
 * network failure on any request sends SERVER_CONNECT_FAIL_CODE.
 */
package com.nortator.funpin.RegLog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.Menu.model.ThridPartyLoginInfoNet;
import com.nortator.funpin.RegLog.Entity.TempTokenEntity;
import com.nortator.funpin.RegLog.thirdparty.ThirdPartyInfo;
import com.nortator.okmemo.net.AuthNetHelper;
import com.nortator.okmemo.net.tangxin.API;

import java.util.Random;

import nortator.com.utilslibrary.tangxin_package.DeviceUtils;
import nortator.com.utilslibrary.tangxin_package.FormatUtils;
import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class RegLogPresenter {

    /**
     * 判断是否已经通过注册登录验证，只是验证颁发了授权码，并不确定是否登录成功
     */
    public static boolean REG_STATUS = false;
    /**
     * 通过第三方sdk登录成功
     */
    public static int THIRDPARTY_MESSAGE_CODE = 1;
    /**
     * 用户输入的邮箱和密码，从服务器返回
     */
    public static int EMIAL_LOGIN_MESSAGE_CODE = 2;
    /**
     * 用户输入的邮箱和密码错误，服务器返回码=-3
     */
    public static int EMIAL_LOGIN_MESSAGE_CODE_PASSWD_ERROR = 6;
    /**
     * 服务器注册结果
     */
    public static int REGISTER_MESSAGE_CODE = 3;
    /**
     * 服务器连接失败
     */
    public static int SERVER_CONNECT_FAIL_CODE = 4;
    /**
     * 用户注册判断用户是否存在
     */
    public static int REGISTER_MESSAGE_CODE_USEREXIST = 5;

    /**
     * Must be an Activity rather than a plain Context, because togoHomePage calls setResult and
     * finish on it.
     */
    Activity mContext;
    private Handler mHandler;
    /**
     * Each send first obtains a new Message from the pool into this field, so an earlier message
     * is never sent again.
     */
    private Message mMessage;
    /**
     * Sent as the did form field of the login, account-check and registration requests.
     */
    String mDeviceId;
    /**
     * Set through setUserExistCallBack, and CanOrNotRegister calls it directly when the server
     * answers status 1, so it must be set before that call.
     */
    OnExistCallBack linsterer;
    private AuthNetHelper mAuthNetHelper;

    public RegLogPresenter(Activity context, Handler handler) {
        mHandler = handler;
        mContext = context;
        DeviceUtils.init(mContext);                                                              //初始化设备信息的类
        mDeviceId = "ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E";
        // Used only by registerThrdparty.
        mAuthNetHelper = new AuthNetHelper(context);
    }

    /**
     * 用户安装邮箱和密码登录,第一个要获取临时授权码
     *
     * @param username
     * @param password
     */
    public void login(String username, String password) {
        // Starts the chain login, obtainTempToken, obtainRealToken, writeUserInfoToLocal. Every
        // outcome arrives later through the Handler, never as a return value.
        obtainTempToken(username, password);
    }

    /**
     * 获取临时授权码
     *
     * @param username
     * @param password
     */
    private void obtainTempToken(final String username, final String password) {
        RequestParams tempparams = new RequestParams();
        tempparams.addFormDataPart("did", mDeviceId);
        tempparams.addFormDataPart("account", username);
        tempparams.addFormDataPart("password", password);
        Log.e("API.TEMPTOKEN", "服器机地址" + API.TEMPTOKEN);
        // POST with did, account and password; the callback's generic type maps the response body
        // to TempTokenEntity.
        HttpRequest.post(API.TEMPTOKEN, tempparams, new BaseHttpRequestCallback<TempTokenEntity>() {
            @Override
            protected void onSuccess(TempTokenEntity temp) {
                super.onSuccess(temp);
                // Any status other than 1 is reported as a wrong password, not only -3, and in
                // that case no token is stored.
                if (temp.status != 1) {                                                          //账号不存在(-3)时没有临时授权码
                    mMessage = Message.obtain();
                    mMessage.what = EMIAL_LOGIN_MESSAGE_CODE_PASSWD_ERROR;
                    mHandler.sendMessage(mMessage);
                    return;
                }
                String temptoken = temp.getData().getTemptoken();
                String tempaccess = temp.getData().getAccess();
                Log.e("RegLogPresenter", "获取临时授权码成功");
                Log.e("RegLogPresenter", "获取临时码验证码成功");
                // The temp token is saved before the second request, so it stays in preferences
                // even if obtainRealToken fails.
                PrefUtils.putString("user_auth_temp_token", temptoken, mContext);            //写入sharepereference
                // The access value from the same response must go with the temp token in the next
                // request.
                obtainRealToken(temptoken, tempaccess);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.e("RegLogPresenter:", "获取临时授权码失败-服务器连接失败" + msg);
                Log.e("RegLogPresenter:", "获取临时授权码失败-服务器连接失败" + Integer.toString(errorCode));
                mMessage = Message.obtain();
                mMessage.what = SERVER_CONNECT_FAIL_CODE;
                mHandler.sendMessage(mMessage);
            }
        });

    }

    /**
     * 传递进来临时授权码获取正式的授权码，只有正式授权码才能获取用户数据
     *
     * @param temptoken
     * @param tempaccess
     */
    private void obtainRealToken(String temptoken, String tempaccess) {
        RequestParams realpramas = new RequestParams();
        realpramas.addFormDataPart("access", tempaccess);
        realpramas.addFormDataPart("temptoken", temptoken);
        realpramas.addFormDataPart("did", mDeviceId);
        // The second step is a GET that carries access, temptoken and did as parameters.
        HttpRequest.get(API.REALTOKEN, realpramas, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                int status = 0;
                String message = "";
                status = jsonObject.getInteger("status");
                message = jsonObject.getString("message");
                // There are three outcomes: 1 stores the profile and finishes the activity, -3
                // means a wrong password, and every other status is reported as a connection
                // failure.
                if (status == 1) {
                    Log.e("RegLogPresenter:", "获取正式授权码成功");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String token = dataObject.getString("token");
                    int time = dataObject.getInteger("expire");
                    JSONObject userobject = dataObject.getJSONObject("user");
                    int uid = userobject.getInteger("uid");
                    String email = userobject.getString("mail");
                    String nickname = userobject.getString("nickname");
                    String signature = userobject.getString("signature");
                    // A missing or empty signature is replaced by a default line before saving, so
                    // the stored signature is never empty.
                    if (signature == null || signature.equals("")) {
                        signature = "这家伙很懒，什么都没有留下";
                    }
                    REG_STATUS = true;
                    // writeUserInfoToLocal asks the activity to finish before the success message
                    // below is sent, so the Handler receives that message after finish has been
                    // requested.
                    writeUserInfoToLocal(token, time, uid, email, nickname, signature);              //写入本地后发送消息
                    mMessage = Message.obtain();
                    mMessage.what = EMIAL_LOGIN_MESSAGE_CODE;
                    mHandler.sendMessage(mMessage);
                } else if (status == -3) {
                    mMessage = Message.obtain();
                    mMessage.what = EMIAL_LOGIN_MESSAGE_CODE_PASSWD_ERROR;
                    mHandler.sendMessage(mMessage);
                } else {
                    mMessage = Message.obtain();
                    mMessage.what = SERVER_CONNECT_FAIL_CODE;
                    mHandler.sendMessage(mMessage);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mMessage = Message.obtain();
                mMessage.what = SERVER_CONNECT_FAIL_CODE;
                mHandler.sendMessage(mMessage);
                Log.e("RegLogPresenter:", "获取正式授权码失败-服务器连接失败" + msg);
                Log.e("RegLogPresenter:", "获取正式授权码失败-服务器连接失败" + Integer.toString(errorCode));
            }
        });
    }

    /**
     * 写入登陆后数据，便于app其他地方使用
     *
     * @param token
     * @param time
     * @param uid
     * @param email
     * @param nickname
     * @param signature
     */
    private void writeUserInfoToLocal(String token, int time, int uid, String email, String nickname, String signature) {
        // time is the server's expire value, saved unchanged. uid is stored as a decimal string,
        // so 1024 becomes "1024".
        PrefUtils.putInt("user_auth_time", time, mContext);                                     //写入授权吗时间
        PrefUtils.putString("user_auth_token", token, mContext);                                 //写入授权码
        PrefUtils.putString("user_info_uid", Integer.toString(uid), mContext);                   //写入用户uid
        PrefUtils.putString("user_info_email", email, mContext);                                 //写入用户email
        PrefUtils.putString("user_info_nickname", nickname, mContext);                           //写入用户昵称
        PrefUtils.putString("user_info_signature", signature, mContext);                         //写入用户签名
        // The login flag is the last value written before the activity is finished.
        PrefUtils.putBoolean("login", true, mContext);                                          //写入登陆状态
        Log.e("RegLogPresenter", "登度成功,获取得用户数据己写入SharePrefence");
        togoHomePage();                                                                          //写入本地后返回并关闭当前页面
    }

    /**
     * 用户登录成功后，设置返回结果并关闭当前页面
     */
    public void togoHomePage() {
        Intent intent = new Intent();
        // The LOGINED extra tells the caller a real login happened. RegLogTestActivity's back
        // button also returns RESULT_OK, but with no extras.
        intent.putExtra("LOGINED", true);
        mContext.setResult(Activity.RESULT_OK, intent);
        mContext.finish();
    }


    /**
     * 设置账号可注册时的回调
     *
     * @param onExistCallBack
     */
    public void setUserExistCallBack(OnExistCallBack onExistCallBack) {
        // Only one listener is held; a later call replaces the earlier one.
        linsterer = onExistCallBack;
    }

    /**
     * 账号可以注册时回调
     */
    interface OnExistCallBack {
        /**
         * Called only from CanOrNotRegister, and only when the server answers status 1.
         */
        void onCallBack();
    }

    /**
     * Asks the server whether the account can be registered. Status 1 runs the listener, status 0
     * shows the server's message as a toast, and any other status is only logged. A connection
     * failure goes to the Handler.
     */
    public void CanOrNotRegister(String username) {
        RequestParams registerparams = new RequestParams();
        registerparams.addFormDataPart("account", username);
        registerparams.addFormDataPart("did", mDeviceId);
        HttpRequest.get(API.ACCOUNT, registerparams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                int status = jsonObject.getInteger("status");
                String message = jsonObject.getString("message");
                if (status == 1) {
                    linsterer.onCallBack();
                } else if (status == 0) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                Log.e("RegLogPresenter", jsonObject.toJSONString());
                Log.e("RegLogPresenter", "用户是否存在-服务器连接成功");
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mMessage = Message.obtain();
                mMessage.what = SERVER_CONNECT_FAIL_CODE;
                mHandler.sendMessage(mMessage);
                Log.e("RegLogPresenter", "用户是否存在-服务器连接失败" + msg);
                Log.e("RegLogPresenter", "用户师傅存在-服务器连接失败" + Integer.toString(errorCode));
            }
        });
    }

    /**
     * 用户邮箱注册
     *
     * @param username
     * @param password
     */
    public void register(final String username, final String password) {
        RequestParams registerparams = new RequestParams();
        registerparams.addFormDataPart("account", username);
        registerparams.addFormDataPart("password", password);
        registerparams.addFormDataPart("did", mDeviceId);
        // nextInt(999999) returns 0 to 999998 with no zero padding, so 4071 gives 用户_4071. The
        // names are random and not checked for uniqueness here.
        int number = new Random().nextInt(999999);
        String nickname = "用户_" + Integer.toString(number);
        Log.e("nickname", nickname);
        registerparams.addFormDataPart("nickname", nickname);
        HttpRequest.post(API.REGISTER, registerparams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                int status = jsonObject.getInteger("status");
                String message = jsonObject.getString("message");
                // On success this logs in with the same credentials, which runs the full two-step
                // token flow. The toast appears at once, before that login finishes.
                if (status == API.REGISTER_STATUS_CODE_SUCCEED) {
                    login(username, password);
                    Toast.makeText(mContext, "注册并登度成功，请新建一条贴子", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other status shows the server's own message.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
                Log.d("RegLogPresenter:Status", Integer.toString(status));
                Log.d("RegLogPresenter:Message", message);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mMessage = Message.obtain();
                mMessage.what = SERVER_CONNECT_FAIL_CODE;
                mHandler.sendMessage(mMessage);
                Log.e("RegLogPresenter", "注册失败-服务器连接失败" + msg);
                Log.e("RegLogPresenter", "注册失败-服务器连接失败" + Integer.toString(errorCode));
            }
        });
    }

    /**
     * 检查注册和登录的数据格式
     *
     * @param email
     * @param password
     * @return
     */
    public boolean checkFeild(String email, String password) {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // fields first, then email format, then password length.
        if (email.equals("") || password.equals("")) {
            Toast.makeText(mContext, "邮箱或密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!FormatUtils.isEmail(email)) {
            Toast.makeText(mContext, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() > 16 || password.length() < 6) {
            Toast.makeText(mContext, "密码不能超过16位或小于6位", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 第三方登录进行注册
     *
     * @param info 封装好第三方登录的用户信息
     */
    public void registerThrdparty(ThirdPartyInfo info) {
        Logger.e("第三方登陆sdk反回的用户信息:" + info.toString());
        RequestParams requestParams = new RequestParams();
        requestParams.addFormDataPart("appid", info.getAppid());
        requestParams.addFormDataPart("token", info.getToken());
        requestParams.addFormDataPart("nickname", info.getNickname());
        requestParams.addFormDataPart("openid", info.getOpenid());
        requestParams.addFormDataPart("did","ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E");
        // The request goes through AuthNetHelper rather than HttpRequest directly; this code
        // handles only the success and failure callbacks.
        mAuthNetHelper.ThirdpartyLogin(requestParams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                String jstring = jsonObject.toJSONString();
                Logger.e("onSuccees");
                // The JSON is serialised back to a string and parsed into ThridPartyLoginInfoNet,
                // so its fields can be read through typed getters.
                ThridPartyLoginInfoNet thridPartyLoginInfoNet = JSON.parseObject(jstring, ThridPartyLoginInfoNet.class);
                String token = thridPartyLoginInfoNet.getData().getToken();                    //获得用户token
                // The cast narrows expire to int to match writeUserInfoToLocal's parameter.
                int expiretime = (int) thridPartyLoginInfoNet.getData().getExpire();           //用户token有效期
                // uid arrives as a string and is parsed to int for writeUserInfoToLocal, which
                // turns it back into a string. A non-numeric uid makes Integer.parseInt throw
                // NumberFormatException.
                String uid = thridPartyLoginInfoNet.getData().getUser().getUid();                //用户uid
                String email = thridPartyLoginInfoNet.getData().getUser().getMail();             //用户邮箱
                // An empty email is replaced by a prompt text, so the stored email can be that
                // prompt rather than an address.
                if (TextUtils.isEmpty(email)) {
                    email = "请绑定Email";
                }
                String nickname = thridPartyLoginInfoNet.getData().getUser().getNickname();      //用户昵称
                String signature = thridPartyLoginInfoNet.getData().getUser().getSignature();    //用户签名
                if (TextUtils.isEmpty(signature)) {
                    signature = "这个人很懒,什么也没有留下";
                }
                Logger.e("第三方登度信息：" + "\nemail" + email + "\nnickname" + nickname + "\nsignature" + signature + "\n");
                // Saves the profile and asks the activity to finish; the THIRDPARTY message below
                // is sent after that finish request.
                writeUserInfoToLocal(token, expiretime, Integer.parseInt(uid), email, nickname, signature);
                Message message = Message.obtain();
                message.what = THIRDPARTY_MESSAGE_CODE;
                mHandler.sendMessage(message);                                                      //通知登录页面

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mMessage = Message.obtain();
                mMessage.what = SERVER_CONNECT_FAIL_CODE;
                mHandler.sendMessage(mMessage);
                Logger.e("network request error" + msg + Integer.toString(errorCode));
            }
        });
    }
}
