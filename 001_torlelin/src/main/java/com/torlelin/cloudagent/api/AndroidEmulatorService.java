package com.torlelin.cloudagent.api;

import com.torlelin.device.android.emulator.AndroidAvdEmulator;
import com.torlelin.device.android.emulator.AndroidVirtualDeviceInstance;
import com.torlelin.service.common.Timeout;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A class-level timeout of 30 for every method. startEmulator overrides it with its own 4-minute
 * value.
 */
@Timeout(30)
public interface AndroidEmulatorService {
    /**
     * Constant false, readable by callers as a plain flag.
     */
    boolean WINDOWS_SUPPORT = false;
    String REMOTING_PATH = "/remoting/AndroidEmulatorServices";

    /**
     * A purely name-based test: "emulator-5554" gives true. It throws on a null deviceId.
     */
    public static boolean isEmulator(String deviceId) {
        return deviceId.startsWith("emulator-");
    }

    List<AndroidVirtualDeviceInstance> getAvdInstances();

    Set<AndroidVirtualDeviceInstance> getUniqueAvdInstances();

    AndroidVirtualDeviceInstance getAvdInfo(String avdName);

    boolean canStartEmulatorWithAvd(String avdName);

    /**
     * Starts an emulator with the information from the supplied information instance
     *
     * @return the id of the connected android emulator device
     * @throws IllegalStateException if a problem occurred starting up the emulator
     */
    @Timeout(value = 4, unit = TimeUnit.MINUTES)
    String startEmulator(String avdName);

    void stopEmulator(String deviceId);

    List<AndroidAvdEmulator> getRunningAvdEmulators();

    boolean isEmulatorReady(String deviceId);
}
