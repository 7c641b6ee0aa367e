/*
 * Collects the server endpoint URLs, request parameter names, response field names and register
 * status codes used by the network code. Every URL is the base address, then the version prefix,
 * then a path. Some names share one URL: the two password, account and update constants each
 * resolve to the same address.
 */
package com.nortator.okmemo.net.tangxin;

import com.nortator.okmemo.net.BaseNetHelper;

public class API {
    /**
     * Not final, but each URL below is concatenated once when the class initializes, so assigning
     * a new base or version afterwards leaves those URLs unchanged.
     */
    public static  String BASE_API_URL = BaseNetHelper.server("https://test.api.notes.example");
    /**
     * Example: with this prefix, REALTOKEN is the base followed by "/v2/auth/token".
     */
    public static String API_VERION = "/v2";
    //临时的令牌请求
    public static final String TEMPTOKEN = BASE_API_URL + API_VERION + "/auth/owner";
    //真是的令牌请求
    public static final String REALTOKEN = BASE_API_URL + API_VERION + "/auth/token";
    //用户注册&ＩＮＦＯ获取
    public static final String REGISTER = BASE_API_URL + API_VERION + "/user/register";
    //account 检查
    public static final String ACCOUNT = BASE_API_URL + API_VERION + "/user/account";
    //密码修改
    public static final String CHANGE_PASSWORD = BASE_API_URL + API_VERION + "/user/password";
    //用户信息更新
    public static final String USERINFO_UPDATE = BASE_API_URL + API_VERION + "/user/update";

    //获取 USER INFO
    public static final String UserINFO_ABTAIN = BASE_API_URL + API_VERION + "/user/info";
    //修改密码
    public static final String PASSWD_CHANGE = BASE_API_URL + API_VERION + "/user/password";
    //account 存在检查
    public static final String ACCOUNT_EXIT_CHECKED = BASE_API_URL + API_VERION + "/user/account";
    //account 信息更新
    public static final String UPDATE_INFO = BASE_API_URL + API_VERION + "/user/update";

    //USERNAME
    public static final String PARAMS_USERNAME = "account";
    //PASSWORD
    public static final String PARAMS_PASSWORD = "password";
    //device ID
    public static final String PARAMS_DeviceId = "did";
    //TEMP Access
    public static final String PARAMS_TEMPACCESS = "access";
    //TEMP token
    public static final String PARAMS_TEMPTOKEN = "temptoken";
    //OldPassword
    public static final String PARAMS_OLDPWD = "oldpass";
    //NewPassword
    public static final String PARAMS_NEWPWD = "newpass";
    //updata account NICKNAME
    public static final String PARAMS_NICKNAME = "nickname";


    //register_status
    public static final String RETURN_STATUS = "status";
    public static final String RETURN_DATA = "data";
    //Message
    public static final String RETURN_MESSAGE = "message";
    //Token
    public static final String RETURN_REALTOKEN = "token";
    //Signatures
    public static final String RETURN_SIGNATURE = "signature";
    //Time
    public static final String RETURN_TIME = "expire";
    public static final String RETURN_USER = "user";
    //UID
    public static final String RETURN_UID = "uid";
    //NICKNAME
    public static final String RETURN_NICKNAME = "nickname";
    //EMAIL
    public static final String RETURN_EMAIL = "mail";


    //返回的 register的status 的值
    //注册成功
    public static final int REGISTER_STATUS_CODE_SUCCEED = 1;
    //需要完善资料
    public static final int REGISTER_STATUS_CODE_INFONEED = -1;
    //帐号不存在
    public static final int REGISTER_STATUS_CODE_NOTEXIT = -3;


}
