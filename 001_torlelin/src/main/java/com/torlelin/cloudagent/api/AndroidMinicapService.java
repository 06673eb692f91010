/*
 * Controls per-device screen streaming: four deprecated calls start, open, stop and look up a
 * stream's port, while two setters adjust a device's quality and refresh rate.
 */
package com.torlelin.cloudagent.api;

import java.io.InputStream;

public interface AndroidMinicapService {
    @Deprecated
    void startScreenConnection(String deviceId, int quality, int refreshRate, int port);

    @Deprecated
    @ProblematicForRemoting
    InputStream createScreenStream(String deviceId, int quality, int refreshRate, int port);

    @Deprecated
    void stopScreenConnection(String deviceId);

    @Deprecated
    int getDeviceServingPort(String deviceId);

    void setScreenQuality(String deviceId, int quality);

    void setScreenRefreshRate(String deviceId, int refreshRate);
}
