/*
 * Declares the remotely called operations on Android devices, each chosen by a device id string.
 * They cover reboot and status checks, screenshots and properties, and two parallel families of
 * browser control. Further calls handle logger control, package install and file transfer, port
 * forwarding, shell commands, instrumented element operations, and language, region and Wi-Fi
 * settings. The interface also inherits the members of UIAutomatorRemote and DeviceOperations, and
 * REMOTING_PATH gives the path where the service is reached.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.device.LanguageAndRegionInfo;
import com.torlelin.device.android.instrumentation.Result;
import com.torlelin.image.OperationResult;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public interface AndroidDevicesService extends UIAutomatorRemote, DeviceOperations {
    String REMOTING_PATH = "/remoting/AndroidServices";

    void rebootDevice(String deviceId);

    boolean isOnline(String deviceId);

    byte[] getDeviceScreenshot(String deviceId);

    String getDeviceProperty(String deviceId, String property);

    String getDeviceSystemProperty(String deviceId, String property);

    void chromeNavigate(String deviceId, String url);

    String chromeExecuteJavaScript(String deviceId, String script, long timeout);

    boolean chromeWaitForPageToLoad(String deviceId, long timeout);

    void chromeClose(String deviceId);

    boolean chromeIsCurrentTabActive(String deviceId, int tabIndex);

    /**
     * The only method here that declares throws Exception, so callers must catch or declare a
     * checked exception; instrumentedDump is the only other one that throws, with IOException.
     */
    void chromeInitClient(String deviceId, boolean forceInit, long timeout) throws Exception;

    String chromeGetActiveTabId(String deviceId);

    List<String> chromeGetTabIdList(String deviceId);

    boolean chromeSwitchToTab(String deviceId, String tabId);

    /**
     * The chromeDriver methods repeat the script, navigate, tab and close operations of the chrome
     * methods above as a separate set of calls.
     */
    String chromeDriverExecuteScript(String deviceId, String script, long timeout);

    void chromeDriverNavigate(String deviceId, String url);

    String chromeDriverGetActiveTabId(String deviceId);

    List<String> chromeDriverGetTabIdList(String deviceId);

    boolean chromeDriverSwitchToTab(String deviceId, String tabId);

    void chromeDriverClose(String deviceId);

    void registerAndroidLogger(String deviceId, byte[] loggerData);

    void stopAndroidLogger(String deviceId, byte[] loggerData);

    /**
     * Overloaded by logger data or by device id; the device-id form is deprecated.
     */
    boolean isAndroidLoggerRunning(byte[] loggerData);

    @Deprecated
    boolean isAndroidLoggerRunning(String deviceId);

    int getDeviceLoggingServicePort();

    String[] getAllAndroidDevices();

    boolean isAdbConnected();

    /**
     * Overload of the single-argument reboot that also passes a mode string.
     */
    void rebootDevice(String deviceId, String mode);

    String getName(String deviceId);

    String getLanguage(String deviceId);

    /**
     * Returns a Future, so the value arrives through get rather than directly.
     */
    @ProblematicForRemoting
    Future<Integer> getBattery(String deviceId);

    String uninstallPackage(String deviceId, String packageName);

    void installPackage(String deviceId, String packagePath, boolean reinstall, String[] options);

    String getCollectedDeviceEvents(String deviceId);

    void startCollectingDeviceEvents(String deviceId);

    @Deprecated
    File pullFile(String deviceId, String packName, String extDirectory);

    /**
     * Returns the path as a String, unlike the deprecated pullFile above, which returns a File.
     */
    String pullFilePathToDHM(String deviceId, String path);

    void pushFile(String deviceId, String srcPath, String dstPath);

    /**
     * Takes the same device id, local port and device port as createForward, so a forward is
     * removed with the values used to create it.
     */
    void removeForward(String deviceId, int localPort, int devicePort);

    void createForward(String deviceId, int localPort, int devicePort);

    String executeShellCommand(String deviceId, String command, long timeout);

    boolean isOffline(String deviceId);

    public boolean isEmulator(String deviceId);

    Map<String, String> getProperties(String deviceId);

    long getDevicePixels(String deviceId);

    String instrumentedDump(String deviceId, boolean flag) throws IOException;

    /**
     * Extra arguments follow text as varargs, so callers may pass none.
     */
    OperationResult instrumentedOperation(String deviceId, String operation, int x, int y, int width, int height, String text, String... args);

    void instrumentedClose(String deviceId);

    Result instrumentedMakeElementVisable(String deviceId, String zone, String element, int index);

    String instrumentedCallReflection(String deviceId, String element, int index, String methodName);

    double instrumentedGetInstrumentationVersion(String deviceId);

    String instrumentedGetAttribute(String deviceId, String zone, String element, int index, String attribute);

    void instrumentedNativeClick(String deviceId, String zone, String element, int index);

    void instrumentedSendKeys(String deviceId, String zone, String element, int index, String text);

    void instrumentedSetOrientation(String deviceId, boolean landscape);

    Result instrumentedIdentifyElements(String deviceId, String zone, String element);

    Result instrumentedIdentifyElement(String deviceId, String zone, String element, int index);

    void instrumentedSetSecurityMode(String deviceId, String mode);

    void instrumentedInitAndroidDeviceControl(String deviceId, String packageName, String activity, int port, String version, boolean flag);

    void disableUIAutomator(String deviceId);

    void enableUIAutomator(String deviceId);

    void triggerGetAndroidDevicesMap();

    void setDeviceLanguage(@DeviceId String deviceId, String language);

    String getDeviceLanguage(@DeviceId String deviceId);

    List<String> getDeviceSupportedLanguages(@DeviceId String deviceId);

    void setDeviceRegion(@DeviceId String deviceId, String region);

    String getDeviceRegion(@DeviceId String deviceId);

    List<String> getDeviceSupportedRegions(@DeviceId String deviceId);

    void setWiFi(String deviceId, String ssid, String password);

    void setWiFiProxy(String deviceId, String ssid, String password, String proxyHost, int proxyPort, String bypass);

    @Deprecated
    boolean unlockDevice(@DeviceId String deviceId);

    /**
     * Combined read and write of language and region, alongside the separate getters and setters
     * above.
     */
    LanguageAndRegionInfo getDeviceLanguageAndRegionInfo(@DeviceId String deviceId);

    void setDeviceLanguageAndRegion(@DeviceId String deviceId, String language, String region);
}
