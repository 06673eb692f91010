/*
 * Declares unlocking a device by id, with an optional password, and checking its lock state.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.commons.outcome.Outcome;

import javax.annotation.Nullable;

public interface DeviceOperations {
    Outcome unlockDevice(@DeviceId String deviceId, @Nullable String password);

    boolean isDeviceLocked(@DeviceId String deviceId);
}
