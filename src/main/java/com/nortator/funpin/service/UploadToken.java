/*
 * Holds temporary OSS credentials in four public string fields and serves them to the OSS SDK as a
 * federation credential provider. Both upload services pass it to the OSS client only after
 * isInvalid returns false.
 */
package com.nortator.funpin.service;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

@Keep
public class UploadToken extends OSSFederationCredentialProvider {

    public String AccessKeyId;

    public String AccessKeySecret;

    public String Expiration;

    public String SecurityToken;

    /**
     * True when any of the four fields is null or empty.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(AccessKeyId)
                || TextUtils.isEmpty(AccessKeySecret)
                || TextUtils.isEmpty(Expiration)
                || TextUtils.isEmpty(SecurityToken);
    }

    /**
     * Builds a new token from the current field values on every call.
     */
    @Override
    public OSSFederationToken getFederationToken() {
        return new OSSFederationToken(AccessKeyId,
                AccessKeySecret,
                SecurityToken,
                Expiration);
    }


}
