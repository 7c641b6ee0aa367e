/*
 * Declares the get and set pair for each of Clipboard's three stored fields, which Clipboard
 * implements.
 */
package io.realm;

public interface ClipboardRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
}
