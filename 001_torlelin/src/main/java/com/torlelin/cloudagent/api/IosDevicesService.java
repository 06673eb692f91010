/*
 * Declares the operations a remote client can call on iOS devices, published under REMOTING_PATH.
 * It covers app install, uninstall and start, logs and screenshots, instruments, web inspector and
 * XC connections, location, resource and energy monitoring, restricted apps, accessibility
 * inspection, and language and region. Most methods name their target with an @DeviceId String,
 * though where it sits in the argument list varies. Several features come as declared pairs:
 * create and close for connections, start and stop for monitors and the accessibility inspector.
 * Some methods carry a @Timeout of 5 or 15 minutes or a @Category(LongOperation.class) mark.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.commons.outcome.Outcome;
import com.torlelin.device.LanguageAndRegionInfo;
import com.torlelin.device.android.UiAutomatorDeviceProp;
import com.torlelin.device.block.ActivityBlock;
import com.torlelin.device.ios.connection.WebInspectorFrameDTO;
import com.torlelin.device.ios.connection.WebInspectorPagesDTO;
import com.torlelin.device.ios.connection.WebInspectorTarget;
import com.torlelin.service.common.Category;
import com.torlelin.service.common.LongOperation;
import com.torlelin.service.common.Timeout;

import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface IosDevicesService {
	/**
	 * Interface fields are implicitly public static final. Each service interface in this package
	 * declares its own path under /remoting/.
	 */
	String REMOTING_PATH = "/remoting/IosServices";
	
	/**
	 * The quality value comes first and the device id last, the reverse of methods such as
	 * applicationClearData.
	 */
	void setDeviceQuality(int quality, @DeviceId String deviceId);

	/**
	 * Deprecated. installApplicationFromStorage takes the same two arguments in the same order and
	 * carries a 15 minute timeout.
	 */
	@Deprecated
	void installApplication(String applicationPath, @DeviceId String deviceId);

	@Timeout(value = 15, unit = TimeUnit.MINUTES)
	void installApplicationFromStorage(String applicationPath, @DeviceId String deviceId);

	@Category(LongOperation.class)
	void uninstallApplication(String bundleId, @DeviceId String deviceId);

	/**
	 * The device id comes first and the bundle id second, the reverse of uninstallApplication and
	 * killApplication. Both are Strings, so a swapped call still compiles.
	 */
	void applicationClearData(@DeviceId String deviceId, String bundleId);

	String getDeviceLog(@DeviceId String deviceId, long maxLines);

	Map<UiAutomatorDeviceProp, String> getSimCardIdentifiers(@DeviceId String deviceId);

	Map<UiAutomatorDeviceProp, String> getDeviceCarrier(@DeviceId String deviceId);

	Map<String, String> getDeviceProperties(@DeviceId String deviceId);

	void startApplication(@DeviceId String deviceId, String bundleId);

	@Timeout(value = 5, unit = TimeUnit.MINUTES)
	void rebootDevice(@DeviceId String deviceId);

	byte[] getDeviceScreenshotPng(@DeviceId String deviceId);

	/**
	 * useLegacyConnection is a String, not a boolean. initInstrumentsConnection takes the same
	 * value but has no xcodePath.
	 */
	void createInstrumentsConnection(String instrumentsFolderPath, @DeviceId String deviceId, String xcodePath, String useLegacyConnection);

	void initInstrumentsConnection(String instrumentsFolderPath, @DeviceId String deviceId, String useLegacyConnection);
	
	String[] getInstrumentsConnectionOutput(@DeviceId String deviceId);

	void createWebinspectorConnection(@DeviceId String deviceId);

	void webinspectorNavigate(@DeviceId String deviceId, String address);

	String webinspectorRunJs(@DeviceId String deviceId, String js);

	/**
	 * tabIndex is a boxed Integer. A call written as webinspectorRunJs(id, js, null) is ambiguous
	 * between this overload and the WebInspectorTarget one, so it does not compile without a cast.
	 */
	String webinspectorRunJs(@DeviceId String deviceId, String js, Integer tabIndex);

	String webinspectorRunJs(@DeviceId String deviceId, String js, WebInspectorTarget target);

	void webinspectorClose(@DeviceId String deviceId);

	Map<Integer, String[]> webinspectorGetTabs(@DeviceId String deviceId);

	WebInspectorPagesDTO webinspectorListTargets(@DeviceId String deviceId);

	List<WebInspectorFrameDTO> webinspectorFramesForIndex(@DeviceId String deviceId, int index);

	Map<String, Object> webinspectorFrontMostPageInfo(@DeviceId String deviceId);

	void sendHome(@DeviceId String deviceId);

	Map<String, String> getAppProps(@DeviceId String deviceId, String bundleId);

	/**
	 * Deprecated in favour of the overload below, which adds a boolean flag.
	 */
	@Deprecated
	List<IosApplicationInfo> getApplicationsInfo(@DeviceId String deviceId);

	List<IosApplicationInfo> getApplicationsInfo(@DeviceId String deviceId, boolean forceInstructmentsConnection);

	List<IosRunningProcess> getRunningProcesses(@DeviceId String deviceId);

	String[] getRunningApplications(@DeviceId String deviceId);

	boolean isUiAutomationConnectionAvailable(@DeviceId String deviceId);

	int startScreenServer(@DeviceId String deviceId);

	@Category(LongOperation.class)
	boolean killApplication(String bundleId, @DeviceId String deviceId);

	void closeInstrumentsConnection(@DeviceId String deviceId);

	boolean getCachedInstrumentsConnection(@DeviceId String deviceId);

	String getLastFrontMostApp(@DeviceId String deviceId);

	String getCurrentFrontMostApp(@DeviceId String deviceId);

	void setCurrentFrontMostApp(@DeviceId String deviceId, String frontMostApp);

	void setDeviceCachedImageParameters(@DeviceId String deviceId, double scale, int quality, int width, int height, int regionX);

	/**
	 * An overload of startScreenServer that also takes a port. Both forms return an int.
	 */
	int startScreenServer(@DeviceId String deviceId, int port);

	@Category(LongOperation.class)
	void uninstallBlackListApplications(@DeviceId String deviceId, Collection<BlacklistApplicationInfo> blackList);

	List<String> getConnectedIosDeviceIds();

	void createXCConnection(@DeviceId String deviceId, String deviceName, String wdaBundleId);

	void closeXCConnection(@DeviceId String deviceId);

	boolean isXCConnectionAvailable(@DeviceId String deviceId);

	void verifyDeviceStable(@DeviceId String deviceId);

	void closeXCConnectionForcibly(@DeviceId String deviceId);

	boolean startIosDebugServer();

	boolean stopIosDebugService();

	int setLocation(@DeviceId String deviceId, String latitude, String longitude);

	int clearLocation(@DeviceId String deviceId);

	byte[] getPlistFileById(@DeviceId String deviceId);

	void stopSyslogCollection(@DeviceId String deviceId);

	String getSyslogData(@DeviceId String deviceId);

	byte[] getDeviceScreenshot(@DeviceId String deviceId);

	void startDeviceResourceUsageInfo(@DeviceId String deviceId);

	void stopDeviceResourceUsageInfo(@DeviceId String deviceId);

	/**
	 * Overloads of the one-argument start and stop methods. The extra flag is a boxed Boolean, so
	 * callers can pass null.
	 */
	void startDeviceResourceUsageInfo(@DeviceId String deviceId, Boolean cpuMemoryInfo);

	void stopDeviceResourceUsageInfo(@DeviceId String deviceId, Boolean collectSysmon);

	IosDeviceResourceInfo getDeviceLastResourceInfo(@DeviceId String deviceId);

	IosDeviceMonitorSample getLastSysmonSample(@DeviceId String deviceId);

	void startEnergyMonitor(@DeviceId String deviceId, String bundleId);

	String getLastEnergySample(@DeviceId String deviceId, String bundleId);

	void stopEnergyMonitor(@DeviceId String deviceId, String bundleId);

	boolean unlockDevice(@DeviceId String deviceId);

	@Category(LongOperation.class)
	List<String> getInstalledApplications(@DeviceId String deviceId, boolean includeSystemAppsAndExcludeAgent);

	@Category(LongOperation.class)
	void uninstallAllButWhiteListApplications(@DeviceId String deviceId, Collection<BlacklistApplicationInfo> whiteList);

	/**
	 * The map form sets many entries in one call, keyed by String. The next overload sets the
	 * collection for one device.
	 */
	void setRestrictedApps(Map<String, Collection<ActivityBlock>> restrictedApps);

	void setRestrictedApps(@DeviceId String deviceId, Collection<ActivityBlock> restrictedApps);

	void onScreenshotSupplierConnectionStart(@DeviceId String deviceId, ScreenConnectionListener.ScreenProviderServiceType serviceType);

	void onScreenshotSupplierConnectionStop(@DeviceId String deviceId, ScreenConnectionListener.ScreenProviderServiceType serviceType);

	long getDevicePixels(@DeviceId String deviceId);

	Dimension getDeviceScreenDimension(String deviceId);

	boolean isDeviceNeedsTrust(@DeviceId String deviceId);

	@Category(LongOperation.class)
	void killAllRunningApps(@DeviceId String deviceId);

	void handleConnectedEmulator(@DeviceId String deviceId, DeviceConnectionMessage.STATUS connectionState);
	/**
	 * Takes no device id, unlike the emulator handler above it.
	 */
	void unregisterFromStateNotifications();

	@ProblematicForRemoting
	void accessibilityInspectorStartService(@DeviceId String deviceId, AccessibilityInspectorCallback callback, String identifier, long id) throws Exception;
	void accessibilityInspectorStopService(@DeviceId String deviceId);
	void accessibilityInspectorPerformAction(@DeviceId String deviceId, String path);
	void accessibilityInspectorMove(@DeviceId String deviceId, String direction);

	boolean isAppRestricted(@DeviceId String deviceId, String bundleId);

	@Timeout(value = 5, unit = TimeUnit.MINUTES)
	default void tryToReinitIosDevice(@DeviceId String deviceUid) {
		tryToReinitIosDevice(deviceUid, false);
	}

	@Timeout(value = 5, unit = TimeUnit.MINUTES)
	void tryToReinitIosDevice(@DeviceId String deviceUid, boolean forceReInit);

	@Timeout(value = 5, unit = TimeUnit.MINUTES)
	void setDeviceRegion(String deviceId , String regionToSet);

	@Timeout(value = 5, unit = TimeUnit.MINUTES)
	void setDeviceLanguage(String deviceId, String languageToSet);

	String getDeviceLanguage(String deviceId);

	String getDeviceRegion(String deviceId);

	List<String> getDeviceSupportedLanguages(String deviceId);

	List<String> getDeviceSupportedRegions(String deviceId);

	@Timeout(value = 5, unit = TimeUnit.MINUTES)
	void setDeviceLanguageAndRegion(@DeviceId String deviceId , String languageToSet, String regionToSet);


	LanguageAndRegionInfo getDeviceLanguageAndRegionInfo(@DeviceId String deviceId);

	/**
	 * Installs the IOS configuration profiles on the device.
	 */
	@Category(LongOperation.class)
	Outcome installConfigurationProfiles(@DeviceId String deviceId, List<IosConfigurationProfileReference> profile);

	/**
	 * Key for Bundle ID
	 */
	String NS_BUNDLE_ID = "NSBundleId";
	/**
	 * Another constant key string, declared next to NS_BUNDLE_ID and equally public static final.
	 */
	String NS_BUNDLE_DISPLAY_NAME = "NSBundleDisplayName";
}
