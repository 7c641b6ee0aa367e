/*
 * Declares the get and set pair for Image's url, width and height, all strings.
 */
package io.realm;

public interface ImageRealmProxyInterface {
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$width();
    public void realmSet$width(String value);
    public String realmGet$height();
    public void realmSet$height(String value);
}
