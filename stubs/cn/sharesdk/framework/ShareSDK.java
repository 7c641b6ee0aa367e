// Plain stand-in for ShareSDK: the social sign-in service is not rebuilt; every platform answers that no account is authorised.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
