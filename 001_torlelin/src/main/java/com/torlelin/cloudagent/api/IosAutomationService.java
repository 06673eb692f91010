/*
 * Declares the remoting contract for automating iOS devices. It covers taps, swipes, pinches,
 * gestures, typing and the keyboard, orientation, alert handling, picker wheels, launching and
 * killing apps, element queries and device details such as time, location, language and Wi-Fi.
 * Every method except updateIosConfigurations names its target device through a parameter marked
 * @DeviceId. Several operations come as overloads that differ only by trailing parameters, so an
 * added argument changes which overload a caller binds to. The interface holds signatures only,
 * with a one-minute Timeout declared on the whole type.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.device.ios.connection.ScriptOptions;
import com.torlelin.service.common.Timeout;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Declared once on the type, so it covers every method below.
 */
@Timeout(value = 1, unit = TimeUnit.MINUTES)
public interface IosAutomationService {
	String REMOTING_PATH = "/remoting/IosAutomationService";

	String getVersion(@DeviceId String deviceId);

	void click(@DeviceId String deviceId, int x, int y, boolean perform);

	/**
	 * Adds count, touch count and interval to the single click's coordinates and perform flag.
	 */
	void repeatedClick(@DeviceId String deviceId, int x, int y, boolean perform, int count, int touchCount,
					   int interval);

	void type(@DeviceId String deviceId, String text);

	void clearText(@DeviceId String deviceId, Point coordinates);

	String getKeyboardState(@DeviceId String deviceId);

	void closeKeyboard(@DeviceId String deviceId);

	void toggleKeyboardConnection(@DeviceId String deviceId);

	void clearSafariCache(@DeviceId String deviceId);

	String dump(@DeviceId String deviceId, String type);

	void sendSwipe(@DeviceId String deviceId, int fromx, int fromy, int tox, int toy, long steps, boolean perform,
				   int touchCount);

	void longClick(@DeviceId String deviceId, int duration, int touchCount, long interval);

	void changeOrientation(@DeviceId String deviceId, boolean symbolic);

	String getOrientation(@DeviceId String deviceId, boolean symbolic);

	String getDeviceOrientation(@DeviceId String deviceId);

	void pinch(@DeviceId String deviceId, Point touch1Start, Point touch1End, Point touch2Start, Point touch2End,
			   long duration);

	/**
	 * The two select overloads differ only by the trailing underline string, so passing 10 or 11
	 * arguments picks the overload.
	 */
	void select(@DeviceId String deviceId, String alertName, int updateTimeout, int screenshotInterval,
				int initialTimeout, int maxNumOfTries, String selectBy, String selectLastRetryBy, boolean enableLog,
				boolean wait);

	void select(@DeviceId String deviceId, String alertName, int updateTimeout, int screenshotInterval,
				int initialTimeout, int maxNumOfTries, String actions, String selectedActions, boolean enableLog,
				boolean wait, String underline);

	/**
	 * In the 9-argument form alertName is second; the 10-argument form below takes name second and
	 * alertName ninth, so arguments do not line up position by position.
	 */
	void movePickerWheelBy(@DeviceId String deviceId, String alertName, int updateTimeout, int screenshotInterval,
						   int initialTimeout, int maxNumOfTries, String action, int offset, String initialScrollTo);

	void movePickerWheelBy(@DeviceId String deviceId, String name, int updateTimeout, int screenshotInterval,
						   int initialTimeOut, int waitForatlonScrollStart, String action, int offset, String alertName,
						   String animateString);

	String[] getPickerValues(@DeviceId String deviceId, String selectWheel, int timeout, int screenshotInterval,
							 int offset, int maxNumberOfTries, int zone);

	/**
	 * Adds minLengthString after the parameters of the overload above.
	 */
	String[] getPickerValues(@DeviceId String deviceId, String selectedWheel, int timeout, int screenshotInterval,
							 int offset, int maxNumberOfTries, int zone, String minLengthString);

	void setImageQuality(@DeviceId String deviceId, int quality);

	String getDeviceTime(@DeviceId String deviceId);

	void handleAllAlerts(@DeviceId String deviceId, Map<String, Object> decodeJSONTreeToObjectEN);

	boolean didHandleAllAlerts(@DeviceId String deviceId, Map<String, Object> decodeJSONTreeToObjectEN);

	/**
	 * Adds dismissTitle to the two-argument form above.
	 */
	boolean didHandleAllAlerts(@DeviceId String deviceId, Map<String, Object> decodeJSONTreeToObjectEN,
							   String dismissTitle);

	void setAlertsHandlingRules(@DeviceId String deviceId, Map<String, Object> ruleMode);

	void activateVoiceAssistance(@DeviceId String deviceId, String key);

	void setImageRate(@DeviceId String deviceId, int value);

	void clickVolume(@DeviceId String deviceId, boolean key);

	void clickPower(@DeviceId String deviceId);

	Dimension getScreenSize(@DeviceId String deviceId);

	/**
	 * Has the same parameter types as launchApp below, but returns nothing, while launchApp
	 * returns a boolean.
	 */
	void launch(@DeviceId String deviceId, String dateType, long arg1, Map<String, Object> args, boolean process,
				boolean sandboxDirectory);

	boolean launchApp(@DeviceId String deviceId, String dateType, long arg1, Map<String, Object> query, boolean words,
					  boolean error);

	String getFrontMostAppDisplayName(@DeviceId String deviceId);

	void setImageScaleFactor(@DeviceId String deviceId, int value);

	String restartPaltiel(@DeviceId String deviceId);

	void performGesture(@DeviceId String deviceId, String jsonString, int longLastingMultiplier);

	void home(@DeviceId String deviceId);

	void doubleHome(@DeviceId String deviceId);

	String getLocalWiFiAddress(@DeviceId String deviceId);

	String getDeviceLockStatus(@DeviceId String deviceId);

	String unlock(@DeviceId String deviceId, Map<String, Object> other);

	/**
	 * Deprecated, so callers compile with a warning.
	 */
	@Deprecated
	boolean launchPaltielAgain(@DeviceId String deviceId);

	void killApp(@DeviceId String deviceId, String appID);

	String getLocation(@DeviceId String deviceId);

	boolean isGetLocationSupported(@DeviceId String deviceId);

	void enableGetLocation(@DeviceId String deviceId);

	String getDeviceLanguageCode(@DeviceId String deviceId);

	boolean elementSendText(@DeviceId String deviceId, String elementId, String string);

	String elementAtPoint(@DeviceId String deviceId, int x, int y);

	String getLocalWiFiSSID(@DeviceId String deviceId);

	String getFocusedElement(@DeviceId String deviceId);

	List<String> getElementChildren(@DeviceId String deviceId, String elid);

	String getParentElement(@DeviceId String deviceId, String elementId);

	Map<String, Object> fetchAttributes(@DeviceId String deviceId, String elementId, List<String> attributeList);

	String bundleIDFromPid(@DeviceId String deviceId, int pid);

	void forceTouch(@DeviceId String deviceId, int x, int y, int forceRatio);

	/**
	 * Takes no device id, unlike every other method here.
	 */
	void updateIosConfigurations(Map<String, Object> configurations);

	void deviceUpdated(@DeviceId String deviceId);

	String executeUIScript(@DeviceId String deviceId, ScriptOptions scriptOptions);
}
