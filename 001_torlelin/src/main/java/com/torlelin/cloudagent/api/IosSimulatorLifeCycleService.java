/*
 * Declares remote operations that check simulator support, list the available OS-to-model choices,
 * and create, boot, shut down, clean and delete simulators. It is published under its own
 * REMOTING_PATH. Every method except checkSimulatorsSupport declares throws Exception. The support
 * check, boot, list and clean calls each carry a 1 minute @Timeout.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.service.common.Timeout;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.Pair;

public interface IosSimulatorLifeCycleService {
	String REMOTING_PATH = "/remoting/IosSimulatorLifeCycleService";
	
	/**
	 * Returns a Boolean paired with a String, using the commons-lang3 Pair type.
	 */
	@Timeout(value = 1, unit = TimeUnit.MINUTES)
	Pair<Boolean, String> checkSimulatorsSupport();

	@Timeout(value = 1, unit = TimeUnit.MINUTES)
	boolean bootSimulator(@DeviceId String deviceId, Map<String, String> options) throws Exception;

	boolean shutdownSimulator(@DeviceId String deviceId) throws Exception;

	@Timeout(value = 1, unit = TimeUnit.MINUTES)
	List<Map<String, String>> listSimulatorInfo() throws Exception;

	Map<String, Set<String>> getAvailableOSToModel() throws Exception;

	String createSim(String name, String model, String versionToInstall) throws Exception;

	void deleteSim(@DeviceId String udid) throws Exception;

	@Timeout(value = 1, unit = TimeUnit.MINUTES)
	void cleanSim(@DeviceId String udid) throws Exception;
}
