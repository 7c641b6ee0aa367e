package com.nortator.funpin.network;

/**
 * The profile screens' name for api.ApiConfig, with their URL names.
 */
public class ApiConfig extends com.nortator.funpin.api.ApiConfig {

    public static final String URL_PROFILE = PROFILE_URL;
    public static final String URL_PROFILE_MODIFY = SERVER + "/v2/user/update";
}
