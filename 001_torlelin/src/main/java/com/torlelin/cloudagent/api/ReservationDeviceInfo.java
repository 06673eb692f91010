/*
 * Serializable, immutable description of a reserved device: twelve final fields, set once by the
 * constructor and exposed through getters. No argument is checked, so any String field may be
 * null. The explicit serialVersionUID of 121 is what Java serialization compares, not a value
 * computed from the fields. Changing it makes earlier serialized forms unreadable.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.device.DeviceCategory;
import com.torlelin.device.DeviceType;

import java.io.Serializable;

public class ReservationDeviceInfo implements Serializable {
    private static final long serialVersionUID = 121L;

    private final String uid;
    private final String model;
    private final String name;
    private final DeviceType deviceType;
    private final DeviceCategory category;
    private final String notes;
    private final String manufacturer;
    private final String osVersion;
    private final boolean emulator;
    private final boolean mssbSupported;
    private final String audioIn;
    private final String audioOut;

    /**
     * The parameter order differs from the field order: manufacturer and notes come before
     * osVersion, then type and category. Since many adjacent parameters are Strings, a misordered
     * call still compiles and stores values in the wrong fields.
     */
    public ReservationDeviceInfo(String uid,
                 String model,
                 String name,
                 String manufacturer,
                 String notes,
                 String osVersion,
                 DeviceType deviceType,
                 DeviceCategory category,
                 boolean emulator,
                 boolean mssbSupported,
                 String audioIn,
                 String audioOut) {
        this.uid = uid;
        this.model = model;
        this.name = name;
        this.manufacturer = manufacturer;
        this.notes = notes;
        this.osVersion = osVersion;
        this.deviceType = deviceType;
        this.category = category;
        this.emulator = emulator;
        this.mssbSupported = mssbSupported;
        this.audioIn = audioIn;
        this.audioOut = audioOut;
    }


    public String getUid() {
        return uid;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public DeviceCategory getCategory() {
        return category;
    }

    public String getNotes() {
        return notes;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public boolean isMssbSupported() {
        return mssbSupported;
    }

    public String getAudioIn() {
        return audioIn;
    }

    public String getAudioOut() {
        return audioOut;
    }

    /**
     * Lists all twelve fields, in field declaration order rather than constructor order.
     */
    @Override
    public String toString() {
        return "ReservationDeviceInfo{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", name='" + name + '\'' +
                ", deviceType=" + deviceType +
                ", category=" + category +
                ", notes='" + notes + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", emulator=" + emulator +
                ", mssbSupported=" + mssbSupported +
                ", audioIn='" + audioIn + '\'' +
                ", audioOut='" + audioOut + '\'' +
                '}';
    }
}
