/*
 * Declares operations run against an Android device through a UI automation layer: typing and
 * injecting text, clicks, swipes, pinches and raw touch down, move and up events, window hierarchy
 * dumps and element lookups, mock location, connection toggles, battery monitoring, app and
 * permission restrictions, and clipboard access. Nearly every method names its target device by a
 * string id passed as the first argument, and results come back as plain values, AWT geometry
 * types, UiObject arrays or OperationResult objects.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.device.AutomatorKey;
import com.torlelin.device.MockLocation;
import com.torlelin.device.android.MaliciousAppsPolicy;
import com.torlelin.device.android.PermissionRestriction;
import com.torlelin.device.android.ScreenRunMode;
import com.torlelin.device.android.UiAutomatorDeviceProp;
import com.torlelin.device.android.UiObject;
import com.torlelin.device.block.BlockInstractions;
import com.torlelin.image.OperationResult;
import com.torlelin.service.common.Category;
import com.torlelin.service.common.LongOperation;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.tuple.Pair;

public interface UIAutomatorRemote {
	/**
	 * Reports its outcome as a boolean and may throw IOException, while the matching close method
	 * below declares no checked exception.
	 */
	boolean uiautomatorInit(String deviceId) throws IOException;

	void uiautomatorClose(String deviceId);

	/**
	 * Overloaded by the seven-argument uiautomatorSendText further down: this form takes Enter as
	 * a boolean and returns nothing, while that one takes it as an int and returns an
	 * OperationResult.
	 */
	void uiautomatorSendText(String deviceId, String text, int slowmo, boolean hasEnter);

	void uiautomatorInjectText(String deviceId, String text);

	void uiautomatorSetQuality(String deviceId, int quality);

	void uiautomatorSetRefresh(String deviceId, int refresh);

	String uiautomatorGetDeviceTime(String deviceId);
	String uiautomatorRunAdbShell(String deviceId, String command);

	/**
	 * Returns the element bounds as an AWT Rectangle; the boolean flags and index are passed
	 * through to the implementation unchanged by this interface.
	 */
	Rectangle uiautomatorIdentifyElement(String deviceId, String selector, String zone, int index, boolean withArea,
			boolean withClick, String context) throws Exception;

	void uiautomatorPinch(String deviceId, boolean in, boolean horizontal, int x, int y, int percentage)
			throws Exception;

	void uiautomatorSetFlickSwipe(String deviceId, boolean flick);

	boolean uiautomatorFlickSwipe(String deviceId, int startX, int startY, int endX, int endY, int duration)
			throws Exception;

	void uiautomatorStartBatteryMonitor(String deviceId, boolean percent) throws Exception;

	void uiautomatorStopBatteryMonitor(String deviceId);

	String uiautomatorDumpWindowHierarchy(String deviceId);

	/**
	 * @deprecated use uiautomatorDumpAllWindowsHierarchy(String deviceId,
	 *             List<String> stopAtApps)
	 */
	@Deprecated
	String uiautomatorDumpAllWindowsHierarchy(String deviceId);

	/**
	 * The overload the deprecated one-argument form points to; it adds a list of strings alongside
	 * the device id.
	 */
	String uiautomatorDumpAllWindowsHierarchy(String deviceId, List<String> stopAtApps);

	boolean uiautomatorSkipChromeFirstRunActivity(String deviceId);

	void uiautomatorChangeOrientation(String deviceId, boolean isVertical);

	/**
	 * Click and swipe methods declare throws Exception, whereas the touch down, move and up
	 * methods below declare none, so implementations of those cannot throw a checked exception.
	 */
	void uiautomatorDoubleClick(String deviceId, int x, int y, long duration) throws Exception;

	void uiautomatorClick(String deviceId, int x, int y) throws Exception;

	void uiautomatorLongClick(String deviceId, int x, int y, int longPressDuration) throws Exception;

	void uiautomatorTouchDown(String deviceId, int x, int y);

	void uiautomatorTouchMove(String deviceId, int x, int y);

	void uiautomatorTouchUp(String deviceId, int x, int y);

	OperationResult uiautomatorSendText(String deviceId, String text, int slowmo, int imgThreshold,
			int sendEnterAfterText, int typeQuality, String findAll) throws Exception;

	OperationResult uiautomatorSwipeText(String deviceId, String direction, int dragSpeed, int delay,
			int imgThreshold, int swipeDurationNot, String locator) throws Exception;

	void uiautomatorUnlockDevice(String deviceId);

	void uiautomatorHome(String deviceId);

	boolean uiautomatorSwipe(String deviceId, long exeTime, int x, int y, int endX, int endY, long duration,
			boolean holdTouch, Dimension screenSize) throws Exception;

	String uiautomatorGetForegroundPackage(String deviceId) throws Exception;

	String uiautomatorGetDisplayMetrics(String deviceId);

	/**
	 * Returns the metrics as a Dimension, while the method above returns them as a String.
	 */
	Dimension uiautomatorGetDisplayMetricsFast(String deviceId);

	/**
	 * Both stream methods return an InputStream, which is not Serializable, and carry the
	 * ProblematicForRemoting marker; the screen stream has its own stopScreenStream call.
	 */
	@ProblematicForRemoting
	InputStream createMonitorsStream(String deviceId);

	@ProblematicForRemoting
	InputStream createScreenStream(String deviceId);

	boolean isAppRestricted(String deviceId, String packageName);

	boolean isActivityInAppBlock(String deviceId, String packageName);

	/**
	 * Marked Nullable, so callers must handle a null action.
	 */
	@Nullable
	String getActivityBlockAction(String deviceId, String packageName);

	void setScreenMode(String deviceId, ScreenRunMode screenMode);

	void stopScreenStream(String deviceId);

	/**
	 * These two take a padId instead of a device id, and the port getters after them take no
	 * argument at all.
	 */
	void startUIAutomatorMonitorConnection(String padId);

	void startUIAutomatorScreenConnection(String padId);

	/**
	 * Boxed return type: an implementation may return null, and unboxing such a value into an int
	 * throws NullPointerException; the Boolean and Double getters below share this rule.
	 */
	Integer getUiautomatorMonitorServicePort();

	Integer getUiautomatorImagesServicePort();

	String getUiAutomatorProp(String deviceId, UiAutomatorDeviceProp propName);

	Boolean uiautomatorIsFingerprintHardwareAvailable(String deviceId);

	void uiautomatorSetLocation(String deviceId, MockLocation location);

	void uiautomatorClearLocation(String deviceId);

	MockLocation uiautomatorGetLocation(String deviceId);

	boolean uiautomatorIsMockLocationSupported(String deviceId);

	void uiautomatorEnableMockLocation(String deviceId);

	OperationResult uiautomatorSetWheelValue(String deviceId, String wheelLocator, String value,
			String swipeTextFallback, String swipeTextDirection) throws Exception;

	OperationResult uiautomatorSwipeWheelBySteps(String deviceId, String location, String direction, String swipeNumber,
			String swipeDuration, String swipeDelay) throws Exception;

	void uiautomatorSetConnection(String deviceId, String connectionName, boolean enabled);

	boolean uiautomatorGetConnectionStatus(String deviceId, String connectionName);

	UiObject[] findByUiAutomator(String deviceId, String xPath, boolean multi);

	void uiautomatorLockScreenDisplay(String deviceId, boolean lockScreenDisplay);

	void setBatteryReportInPercents(String deviceId, boolean percents);

	Double getFullBatteryCapacity(String deviceId);

	/**
	 * A generic varargs parameter creates a generic array, which is why the unchecked warning is
	 * suppressed; the overload below takes a package name and a List instead.
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	void sendExplicitBroadcast(String deviceId, String action, Pair<String, String>... extras);

	void sendExplicitBroadcast(String deviceId, String action, String packageName, List<Pair<String, String>> extras);

	void updateAndroidUserPolicies(String deviceId, BlockInstractions instractions);

	/**
	 * The only method in this interface tagged with the LongOperation category.
	 */
	@Category(LongOperation.class)
	void uiautomatorCloseRecentApps(String deviceId)  throws Exception;
	boolean uiautomatorLongPressKey(String deviceId, AutomatorKey key) throws Exception;

	void setMaliciousAppPolicy(String deviceId, String maliciousApp, MaliciousAppsPolicy policy) throws Exception;

	void setPermissionRestrictions(String deviceId, List<PermissionRestriction> permissionRestrictions) throws Exception;
	void clearPermissionRestrictions(String deviceId) throws Exception;

	List<String> getMaliciousApps(String deviceId) throws Exception;

	void setClipboardText(String deviceId, String s);
	String getClipboardText(String deviceId);
}
