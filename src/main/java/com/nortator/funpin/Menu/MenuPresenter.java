/*
 * Connects the menu screens to the stored user profile and to the server. loadUserInfo reads
 * nickname, email and signature from preferences for display, and copies token, nickname and
 * signature into the UserInfo singleton. The three network methods read the token back from that
 * singleton, so loadUserInfo must run first; otherwise they send whatever token UserInfo already
 * held. Each request carries the fixed device id and the token as form parts and runs
 * asynchronously. On a success status the new values go into both preferences and UserInfo; any
 * other status shows the server message in a toast, and transport error 1003 gets its own toast.
 */
package com.nortator.funpin.Menu;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.nortator.funpin.Menu.model.UserInfo;
import com.nortator.funpin.R;
import com.nortator.okmemo.net.tangxin.API;

import java.util.HashMap;
import java.util.Map;

import nortator.com.utilslibrary.tangxin_package.DeviceUtils;
import nortator.com.utilslibrary.tangxin_package.PrefUtils;

public class MenuPresenter   {
    private Activity mActivity ;
    /**
     * Device id sent as the did field of every request; the constructor sets it to a fixed value
     * and does not read it from DeviceUtils.
     */
    private String mDeviceId ;

    public MenuPresenter(Activity activity) {
        // The activity is kept for preferences, string resources, toasts and finish, and the
        // callbacks use it after their requests return.
        this.mActivity = activity;

        //工具初始化
        DeviceUtils.init(activity);
        //拿到deviceID
        mDeviceId= "ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E";
    }

    public HashMap loadUserInfo() {
        // Keys match the preference keys, so the fragment reads the same names; every value is a
        // String.
        HashMap userinfo=new HashMap();
        String user_info_email=PrefUtils.getString("user_info_email", "", mActivity);
        // Only the nickname has a non-empty default, a placeholder from string resources; email
        // and signature default to empty.
        String user_info_nickname=PrefUtils.getString("user_info_nickname", mActivity.getString(R.string.menu_menuFragment_nickname), mActivity);
        String user_signature=PrefUtils.getString("user_info_signature", "", mActivity);
        userinfo.put("user_info_email",user_info_email);
        userinfo.put("user_info_nickname",user_info_nickname);
        // The display value wraps the signature in parentheses, so a stored "hi" shows as "(hi)"
        // and an empty one as "()"; UserInfo below gets the raw value.
        userinfo.put("user_info_signature","("+user_signature+")");
        //保存全局的user信息
        String user_token=PrefUtils.getString("user_auth_token", "", mActivity);
        // The token is read only from preferences here; every request below reads it back from
        // UserInfo.
        UserInfo.getInstance().setToken(user_token);
        UserInfo.getInstance().setSignature(user_signature);
        UserInfo.getInstance().setNickname(user_info_nickname);

        return userinfo;

    }



    public void sychroniztionNote() {

    }

    /*
    获取用户信息
     */
    public  void getlastUserInfo() {
           RequestParams params = new RequestParams();
           params.addFormDataPart("did", mDeviceId);
           params.addFormDataPart("token", UserInfo.getInstance().getToken());
           // Asynchronous GET; the callback runs later, so no screen that is already showing gets
           // refreshed from this result.
           HttpRequest.get(API.UserINFO_ABTAIN,params, new JsonHttpRequestCallback() {
               @Override
               protected void onSuccess(JSONObject jsonObject) {
                   super.onSuccess(jsonObject);


                   // getInteger returns an Integer; unboxing it into int throws if the response
                   // has no status field.
                   int status = jsonObject.getInteger("status");
                   String message = jsonObject.getString("message");

                   // Read before the status check; only the status 1 branch uses it.
                   JSONObject data =jsonObject.getJSONObject("data");

                   if (status == 1) {

                       //更新nickname filed
                       String nickname=data.getString("nickname");
                       String signature=data.getString("signature");
                       //将新的nickname 赋值给SP
                       PrefUtils.putString("user_info_nickname", nickname, mActivity);
                       PrefUtils.putString("user_info_signature", signature, mActivity);

                       //保存全局的user信息
                       UserInfo.getInstance().setNickname(nickname);
                       UserInfo.getInstance().setSignature(signature);


                   } else {
                       Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                   }
                   Log.e("用户成功返回json信息:",jsonObject.toString());

               }
               @Override
               public void onFailure(int errorCode, String msg) {
                   super.onFailure(errorCode, msg);
                   //返回服务器错误码提示信息
                   switch (errorCode) {
                       // Only error code 1003 gets a toast; any other failure is only logged.
                       case 1003:
                           Toast.makeText(mActivity, "服务器连接失败请检查网落1003(okhttpfinal)", Toast.LENGTH_SHORT).show();
                           break;

                   }
                   Logger.d(msg, errorCode);
               }


           });

    }



    //更新S.P 用户的个人信息(用户设置)
    public void updateUserInfo(Bundle userinfo, final UserSettingsFragment userSettingsFragment) {
        // Values come from the Bundle keys nickname and signature; a missing key gives null.
        final String nickname=userinfo.getString("nickname");
        final String signature=userinfo.getString("signature");
        RequestParams params = new RequestParams();
        params.addFormDataPart("did", mDeviceId);

        params.addFormDataPart("token", UserInfo.getInstance().getToken());

        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("signature", signature);
        // Nickname and signature are sent together as one JSON object string, with keys nickname
        // and signature, in the userdata field.
        params.addFormDataPart("userdata",new com.alibaba.fastjson.JSONObject(map).toJSONString());
        HttpRequest.get(API.UPDATE_INFO,params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                int status = jsonObject.getInteger("status");
                String message = jsonObject.getString("message");

                // Status -3 is treated the same as 1: both save locally and close the settings
                // screen.
                if (status == 1|| (status==-3) ){
                    Toast.makeText(mActivity,"修改成功", Toast.LENGTH_SHORT).show();
                    // Popping the back stack returns from the user settings screen; the fragment
                    // must still be attached, since getFragmentManager returns null once it is
                    // detached.
                    userSettingsFragment.getFragmentManager().popBackStack();
                    PrefUtils.putString("user_info_nickname", nickname, mActivity);
                    PrefUtils.putString("user_info_signature", signature, mActivity);

                    //保存到UserInfo实例
                    UserInfo.getInstance().setNickname(nickname);
                    UserInfo.getInstance().setSignature(signature);
                }else {
                    // The toast appends the raw status to the message, so message "error" with
                    // status 0 shows "error0".
                    Toast.makeText(mActivity, message+status, Toast.LENGTH_SHORT).show();
                }
                Log.e("用户成功返回json信息:",jsonObject.toString());
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                switch (errorCode) {
                    case 1003:
                        Toast.makeText(mActivity, "服务器连接失败请检查网落1003(okhttpfinal)", Toast.LENGTH_SHORT).show();
                        break;

                }
                Logger.d(msg, errorCode);
            }
        });
    }

    //修改密码
    public void updatePassword(String oldpassword, String password) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("did", mDeviceId);
        params.addFormDataPart("token", UserInfo.getInstance().getToken());

        params.addFormDataPart("newpass", password);
        params.addFormDataPart("oldpass", oldpassword);
        // Unlike the two profile requests, this one is sent as a POST.
        HttpRequest.post(API.CHANGE_PASSWORD,params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                int status = jsonObject.getInteger("status");
                String message = jsonObject.getString("message");

                if (status == 1) {
                    Toast.makeText(mActivity,message+"修改成功", Toast.LENGTH_SHORT).show();
                    // On success the whole host activity finishes, not just the password screen.
                    mActivity.finish();

                } else {
                    Toast.makeText(mActivity, message+Integer.toString(status), Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                //返回服务器错误码提示信息
                switch (errorCode) {
                    case 1003:
                        Toast.makeText(mActivity, "服务器连接失败请检查网落1003(okhttpfinal)", Toast.LENGTH_SHORT).show();
                        break;

                }
                Logger.d(msg, errorCode);
            }
        });
    }
}
