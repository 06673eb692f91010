/*
 * Declares the remote operations for creating, removing and listing sessions keyed by session id
 * and device id, with per-method timeouts set through the Timeout annotation.
 */
package com.torlelin.ehm.api;

import com.torlelin.service.common.Timeout;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

public interface EhmFacade {

	String REMOTING_PATH = "/remoting/EhmFacade";

	String getVersion();

	@Timeout(value = 15, unit = TimeUnit.MINUTES)
	EhmSessionState createStaForSessionId(EhmSessionInfo deviceInfo, Ehm2CloudConnectionInfo cloudConnectionInfo) throws EhmException;

	@Timeout(value = 15, unit = TimeUnit.MINUTES)
	void removeStaBySessionId(String sessionId, String deviceId);

	/**
	 * No unit is given here, so the annotation's own default unit applies.
	 */
	@Timeout(value = 5)
	void removeAllSessions();

	@Timeout(value = 15)
	Collection<EhmSessionState> getAllSessions();

	EhmSessionState getEhmSessionPerDevice(String deviceId);
}
