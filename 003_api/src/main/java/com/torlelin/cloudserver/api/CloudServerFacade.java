package com.torlelin.cloudserver.api;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Contains methods to perform remote operations
 */
public interface CloudServerFacade  {
	/**
	 * Get version of the application.
	 *
	 * @return version as string
	 */
	String getVersion();

	/**
	 * Check if the specified version is supported.
	 *
	 * @param clientVersion version of the client
	 * @return true if the specified version is supported. Otherwise, return false
	 */
	boolean isClientVersionSupported(String clientVersion);
	
	/**
	 * Reserve device to perform remote operations
	 * @param deviceId The specified device ID.
	 * @param reservationName The specified reservation name.
	 * @param startTime The specified start time.
	 * @param endTime The specified end time.
	 */
	void reserveDevice(String userName, String deviceId, String reservationName, DateTime startTime, DateTime endTime, long projectId);
	
	/**
	 * Release device to allow another user to reserve
	 * @param deviceId The specified device ID.
	 * @param reservationName The specified reservation name.
	 */
	void releaseDevice(String userName, String deviceId, String reservationName, long projectId);

	/**
	 * Get reservations for the specified device
	 *
	 * @param deviceId The specified device ID.
     *
	 * @return reservations
	 */
	Collection<CloudServerReservationInfo> getDeviceReservations(String deviceId, long projectId);
	
	/**
	 * Gets current connected devices in the cloud
	 *
     *
	 * @return devices
	 */
	Collection<CloudServerDeviceInfo>  getDevices(long projectId);
	
	/**
	 * delete reservation 
	 *
	 * @param deviceId The specified device ID.
	 * @param startTime The specified start time.
	 * @param endTime The specified end time.
     *
	 */
	void deleteReservation(String deviceId, DateTime startTime, DateTime endTime, long projectId);
	
	/**
	 * Get available licences
	 *
	 * @return number of available licences
	 */
	@Deprecated
	Long getAvailibleLicenses();

	/**
	 * Check if remote login is available. Should be called after each login operation.
	 *  @see CloudServerLicenseInfo
	 * @return the license check result
     *
	 */
	CloudServerLicenseInfo checkLicense(Map<String, String> attributes);

	CloudServerLicenseInfo checkLicenseExpiration();
	
	/**
	 * Request signing data for specified application instrumentation. 
	 *
	 * @param applicationPath The specified application path.
     *
	 * @return signing data
	 */
	byte[] getSigningDataFor(String applicationPath);
	
	/**
	 * Get instrumented cloud applications
	 *
	 * @return cloud applications
	 */
	public Collection<CloudServerApplicationInfo> getApplications();

	public Collection<CloudServerApplicationInfo> getAllApplications();
	
	
	/**
	 * Install instrumented cloud application. 
	 *
	 * @param applicationPath
	 *                             The specified application path.
	 * @param applicationName
	 *                             The specified application name.
	 * @param forceReinstall
	 *                             The specified force reinstall flag.
	 * @param reinstallKeepData
	 *                             The specified reinstall with keep data flag.
	 *@param deviceID If null - all the devices in the reservation will get the application, else only
	 *                   the specific device id that  was sent.
	 */
	void installCloudApplication(String applicationName, String applicationPath,
						  boolean forceReinstall, boolean reinstallKeepData, String deviceID);

	void installCloudApplication(String applicationName, String applicationPath,
			  boolean forceReinstall, boolean reinstallKeepData);

	/**
	 * Install instrumented cloud application.
	 *
	 * @param applicationID
	 *                             The specified application identifier.
	 * @param applicationPath
	 *                             The specified application path.
	 * @param forceReinstall
	 *                             The specified force reinstall flag.
	 */
	@Deprecated
	void installCloudApplicationByID(long applicationID,
			String applicationPath, boolean forceReinstall);

	void installCloudApplicationByID(long applicationID,
			String applicationPath, boolean forceReinstall, boolean reinstallKeepData,  String deviceID);


	/**
	 * Install instrumented cloud application.
	 *
	 * @param applicationName
	 *                             The specified application identifier.
	 * @param version
	 *                             The specified version.
	 * @param applicationPath
	 *                             The specified application path.
	 * @param forceReinstall
	 *                             The specified force reinstall flag.
	 *
	 *@param deviceID If null - all the devices in the reservation will get the application, else only
	 *                   the specific device id that  was sent.
	 */
	void installCloudApplicationByNameAndVersion(String applicationName,
			String version, String applicationPath,
			boolean forceReinstall, boolean reinstallKeepData,  String deviceID);


	/**
	 * Install instrumented cloud application for specific user in specific project. projectName shall be sent when the project contains duplicate application identifiers.
	 *
	 * @param applicationName
	 * 							The specified application identifier.
	 * @param version
	 * 							The specified version.
	 * @param projectName
	 * 							The specified project name.
	 * @param applicationPath
	 *                             The specified application path.
	 * @param forceReinstall
	 *                             The specified force reinstall flag.
	 *
	 *@param deviceID If null - all the devices in the reservation will get the application, else only
	 *                   the specific device id that  was sent.
	 */
    public void installCloudApplicationByNameAndVersion(
			String applicationName, String version, String projectName,
			String applicationPath, boolean forceReinstall,
			boolean reinstallKeepData, String deviceID);

	
	/**
	 * Install instrumented cloud application. 
	 *
	 * @param applicationID
	 *                             The specified application identifier.
	 * @param applicationPath
	 *                             The specified application path.
	 * @param forceReinstall
	 *                             The specified force reinstall flag.
	 * @param reinstallKeepData
	 *                             The specified reinstall with keep data flag.
	 */
	void installCloudApplicationByID(long applicationID,
			String applicationPath, boolean forceReinstall, boolean reinstallKeepData);


	/**
	 * Install instrumented cloud application.
	 *
	 * @param applicationID
	 *                             The specified application identifier.
	 * @param applicationPath
	 *                             The specified application path.
	 */
	@Deprecated
	void installCloudApplicationByID(long applicationID,
			String applicationPath);
	
	/**
	 * Uninstall application from device. 
	 *
	 * @param deviceId
	 *                            The specified device identifier.
	 * @param bundleID
	 *                             The specified bundleID.
	 * @param keepData
	 *                 indicates if the application data will be deleted
	 */
	public void uninstallCloudApplication(String deviceId, String bundleID, boolean keepData);
	
	
	/**
	 * Get the cloud application bundle id for specified device if exists
	 *
	 * @param applicationName
	 *                             The specified application name.
	 * @param applicationPath
	 *                             The specified application path.
     *
	 * @return bundle id 
	 */
	public String getBundleIdForApplication(String applicationPath,
			String applicationName);

	/**
	 * Extract all language supported languages for the application to a temp folder on the server
	 *
	 * @param deviceId 
	 * 					the specified device identifier.
	 * @param bundleID
	 * 				The specified application bundle ID.
     *
	 * @return the locales folder 
	 */
	public String extractRemoteLangfilesForApplication(String deviceId, String bundleID);
	
	/**
	 * update the values of the specified device using the provided device info.
	 * @param device
	 * 				the provided device
	 */
	void updateDeviceInfo(CloudServerDeviceInfo device);
	
	
	/**
	 * get the current reservation time in minutes
	 * @return the reservation time in minutes
	 */
	public int getDefaultReservationTimeInMinutes();
	
	/**
	 * start profile apply on requested device
	 * @param deviceId the specified device id
	 * @param profileName the specified profile name
	 */
	void applyProfile(String deviceId, String profileName, String remoteBuildPath);
	
	/**
	 * start profile apply on requested device for specific project Name
	 * @param deviceId the specified device id
	 * @param profileName the specified profile name
	 * @param projectName the specified project name 
	 */
	void applyProfile(String deviceId, String profileName, String remoteBuildPath, String projectName);
	
	
	/**
	 * interupt profile apply for device
	 * @param deviceId the specified device id
	 */
	void cancelProfileApply(String deviceId);
	
	/**
	 * interrupt profile apply for device
	 * 
	 * @param deviceId
	 *            the specified device id
	 * @param remoteBuildPath
	 *            the specified remote build path
	 */
	void cancelProfileApply(String deviceId, String remoteBuildPath);

	/**
	 * get the available profiles on server
	 * @return all the available profiles
	 */
	Collection<CloudServerNVProfile> getNVProfiles();

	/**
	 * gets the cloud server configuration
	 * @return map with configuration name as key and value as value
	 */
	Map<String, String> getCloudServerConfiguration();

	/**
	 * Release device to allow another user to reserve
	 * @param deviceId The specified device ID.
	 * @param reservationName The specified reservation name.
	 * @param forceRelease forceRelease
	 */
	void releaseDevice(String userName, String deviceId, String reservationName, long projectId, boolean forceRelease);
	
	/**
	 * get the available audio lines for device
	 * @param deviceID the specified device id
	 * @return the audio line info of the device
	 */
	AudioLineInfo getAudioLineInfo(String deviceID);
	
	/**
	 * Get Cloud service calling user network virtualization statistics
	 * @param deviceID The specified device ID.
	 */
	NVStats getNVStats(String deviceID);

	@Deprecated
	void sendLastDevicesInteractions(Map <String, Date> deviceIdsAndLastInteractions);
	
	/**
	 * Gets the projects of current user. Whether the user is admin or not it's context based. 
	 * Means that if user A is admin of 1 project and not admin in other project scenarios, 
	 * this method will return only for this one that user A is admin of.
	 *
     *
	 * @return projects that current user is admin of
	 */
	Collection<CloudServerProjectInfo> getCurrentUserProjects();
	
	/**
	 * Returns Android restricted applications that exist on current user projects
	 *
	 * @return restricted applications inside of current user projects
	 */
	Collection<RestrictedAppInfo> getCurrentUserAndroidRestrictedApplications();
	
	/**
	 * Returns the current user in context
	 *
	 * @return the current user
	 */
	CloudServerUserInfo getCurrentUser();

	/**
	 * Returns true if collect SupportData is allowed any logged in user
	 *
	 * @return true if allowed is allowed. false otherwise.
	 */
	boolean isCollectSupportDataAllowedForAnyUser();

	/**
	 * Sets the Reservation Host value of the device running reservation.
	 * @param deviceId The specified Device ID
	 * @param reservationHost The specified Reservation Host Value
	 */
	void setCurrentReservationHost(String deviceId, String reservationHost);

	/**
	 * returns list of all the smdsp sim cards that are loaded to the specified dhm.
	 *
	 * @param dmhId
	 *      DHM id
	 * @return list of possibly empty containing the sim cards for that dhm.
     */
	List<CloudServerSim> getAllSimCardForAgent(String dmhId);

	/**
	 * Loads a sim onto a device as sim1
	 * @param deviceId
	 * 		The specified device PTUDID
	 * @param sim
	 * 		The specified SIM that is to be loaded onto the device
	 */
	void loadSimToDevice(String deviceId , CloudServerSim sim);

	/**
	 * UnLoads a sim from a device
	 * @param deviceId
	 * 		The specified device PTUDID
	 */
	void unLoadSimToDevice(String deviceId);

	/**
	 * Get the MSSB related information for a specific NMS
	 *
	 * @param deviceId
	 * 		The specified device PTUDID
	 * @return list of NMS
	 */
	List<CloudServerMssbTerminal> listMssbDevicesForDHM(String deviceId);
	
	
	/**
	 * Send a message from the Cloud to make sure that the iOS device is initialized and in a usable state.
	 */

	void makeSureIosDeviceInitialized(String deviceId);

	/**
	 * Check whether the specified agent is on SIM mode or NMS mode
	 *
	 * @param agentId
	 * 		The specified agent PTUDID
	 * @return is NMS supported for the specified agent
	 */
	boolean isMssbSupportForAgent(String agentId);

	/**
	 * Initiate SMS on device remotely
	 *
	 * @param number
	 * 		The specified source number
	 * @param message
	 * 		The specified message to send
	 */
	void initiateSMSToDevice(String deviceID, String number, String message, String senderID);
	
	/**
	 * Initiate call on device remotely
	 *
	 * @param number
	 * 		The specified source number
	 * @param waitTime
	 * 		The specified wait time
	 */
	void initiateCallToDevice(String deviceID, String number, String message, int waitTime);


	/**
	 * Get report server url from testCloud server
	 * @return report server url
     */
	String getSeeTestReporterUrl();

	/**
	 * returns  a  cloudDevice
	 * @return the device with device Id
     */
    CloudServerDeviceInfo getDevice( String deviceId, long projectId);

    /**
	 * Sets the report of a test request
	 * @param reportId the report id
	 * @param testId the test id
     */
	void setReportToTestRequest(String deviceId, String reportId, String testId, @Nullable Long projectId);

	/**
	 * Start PCAP capture for a device in a reservation.
	 * No-op if no capture is configured for the given name or device has no corresponding PCAP capture available.
	 *
	 * @param deviceId    the device ID.
	 * @param captureName capture configuration.
	 */
	void startPcapCapture(String deviceId, String captureName);

	/**
	 * Stop PCAP capture for a device in reservation.
	 * No-op if no capture is configured for the given name or device has no corresponding PCAP capture available
	 * or there was no active capture session.
	 *
	 * @param deviceId    the device ID.
	 * @param captureName capture configuration.
	 */
	void stopPcapCapture(String deviceId, String captureName);
}
