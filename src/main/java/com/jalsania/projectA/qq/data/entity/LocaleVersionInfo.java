/*
 * Holds version, channel, SDK level, OS release, manufacturer and phone model in one object; every
 * string field except versionName starts as "" rather than null.
 */
package com.jalsania.projectA.qq.data.entity;

public class LocaleVersionInfo extends Entity {
    private static final long serialVersionUID = 5013089247884041291L;

    public int versionCode;
    public String versionName;
    public String channelCode = "";
    public int sdkVersion;
    public String osRelease = "";
    public String manufacturer = "";
    public String phoneModel = "";

    /**
     * Prints all seven fields in declaration order.
     */
    @Override
    public String toString() {
        return "LocaleVersionInfo [versionCode=" + versionCode + ", versionName=" + versionName + ", channelCode=" + channelCode + ", sdkVersion=" + sdkVersion + ", osRelease=" + osRelease + ", manufacturer=" + manufacturer + ", phoneModel=" + phoneModel + "]";
    }


}
