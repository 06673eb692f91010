package com.torlelin.cloudagent.api;

import com.torlelin.service.common.Timeout;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Installs applications on Android devices.
 */
public interface AndroidApplicationInstallService {
    /**
     * Path at which this service is published for remote calls; both sides must use the same
     * value.
     */
    String REMOTING_PATH = "/remoting/AndroidApplicationInstallService";

    /**
     * Install the given Android application from storage.
     *
     * @param deviceId              The device id to install the application on.
     * @param aid                   App Id (package name)
     * @param remotePath            The path of the Android application.
     * @param reinstall             True to reinstall if already exists.
     * @param areAllPermissionsOnly Permissions flag for the installation.
     */
    @Timeout(value = 10, unit = TimeUnit.MINUTES)
    void installAndroidAppFromStorage(String deviceId, String aid, String remotePath, boolean reinstall,
                                      boolean areAllPermissionsOnly);

    /**
     * @param appFile       Android application .apk file or a zip containing one
     * @param jsonConfig    optional json configuration file
     * @param deviceId      Device id to which application should be installed
     * @param apkPath       .apk application file path, or an android zip containing one
     * @param reinstall     set true to uninstall before install
     * @param relaxSecurity Unlocks the device permissions.
     */
    void installAndroidApp(File appFile,
                           File jsonConfig,
                           String deviceId, String apkPath, boolean reinstall, boolean relaxSecurity);

    /**
     * Removes packageName from the device. The delete flag is passed through unchanged.
     */
    void uninstallAndroidApp(String deviceId, String packageName, boolean delete);

    /**
     * Install an Android application
     *
     * @param appFile       Android application .apk file or a zip containing one
     * @param jsonConfig    optional json configuration file
     * @param deviceId      Device id to which application should be installed
     * @param apkPath       .apk application file path, or an android app bundle zip containing one
     * @param reinstall     set true to uninstall before install
     * @param relaxSecurity Unlocks the device permissions.
     * @param keepData      Keep installation data.
     * @deprecated use {@link #installAndroidApp(File, File, String, String, boolean, boolean)} instead
     */
    @Deprecated
    void installAndroidApp(File appFile,
                           File jsonConfig,
                           String deviceId, String apkPath, boolean reinstall, boolean relaxSecurity,
                           boolean keepData);
}
