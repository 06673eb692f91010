/*
 * Declares two remote checks for a device and OS. Each returns an Outcome within a caller-given
 * timeout, expressed as an amount plus a TimeUnit.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.commons.os.MobileOs;
import com.torlelin.commons.outcome.Outcome;

import java.util.concurrent.TimeUnit;

public interface MITProxyService {
    String REMOTING_PATH = "/remoting/MITProxyService";

    Outcome isTrafficPassingOverMITMProxy(String deviceUid, MobileOs os, long timeout, TimeUnit timeUnit);

    Outcome isHTTPSAccessible(String deviceUid, MobileOs os, long timeout, TimeUnit timeUnit);
}
