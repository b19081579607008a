/*
 * Stand-in for the host platform's AppMetadataCache: the stand-in's apps are known by their id
 * alone.
 */
package kd.bos.entity;

public class AppMetadataCache {
    public static AppInfo getAppInfo(String appId) {
        return new AppInfo(appId);
    }
}
