/*
 * Holds the serializable settings for one performance transaction: the device, an optional id, and
 * which monitors, video, HAR file and publishing to enable. Instances are made through newBuilder,
 * which hands back a PerformanceTransactionOptionsBuilder. The builder calls the package-private
 * setters and returns this same object from build. useTransactionId, withVideo and withHarFile are
 * public, so holders of a built object can still change it.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public final class PerformanceTransactionOptions implements Serializable {
    private static final long serialVersionUID = 1L;

    private String transactionId;
    private String deviceId;
    /**
     * Every flag starts false and is only ever set true, so a feature cannot be turned off once
     * turned on.
     */
    private boolean withCpuMemoryMonitors = false;
    private boolean withBatteryMonitor = false;
    private boolean withVideo = false;
    private boolean withNvMonitor;
    private String nvProfileName;
    /**
     * This stays 0 until withNvMonitor is called. It is held in milliseconds.
     */
    private long nvPollingInterval;
    private boolean withHarFile = false;
    private boolean shouldPublish;
    private ReporterCredentials reporterCredentials;
    private Long managerTestId;

    /**
     * StringUtils.isBlank rejects null, "" and "   " alike, so a whitespace-only id fails here
     * with IllegalArgumentException.
     */
    public static PerformanceTransactionOptionsBuilder newBuilder(String deviceId) {
        if (StringUtils.isBlank(deviceId)) {
            throw new IllegalArgumentException("device Id cannot be empty");
        }
        return new PerformanceTransactionOptionsBuilder(deviceId);
    }

    /**
     * Package-private and unchecked. The blank-id check only applies when going through
     * newBuilder.
     */
    PerformanceTransactionOptions(String deviceId) {
        this.deviceId = deviceId;
    }

    public void useTransactionId(String id) {
        transactionId = id;
    }

    void withCpuMemoryMonitors() {
        withCpuMemoryMonitors = true;
    }

    void withBatteryMonitor() {
        withBatteryMonitor = true;
    }

    void withNvMonitor(String nvProfileName, long pollingInterval) {
        withNvMonitor = true;
        this.nvProfileName = nvProfileName;
        nvPollingInterval = pollingInterval;
    }

    /**
     * Sets shouldPublish true even if the credentials or managerTestId are null. The values are
     * stored as given.
     */
    void publish(ReporterCredentials reporterCredentials, Long managerTestId) {
        shouldPublish = true;
        this.reporterCredentials = reporterCredentials;
        this.managerTestId = managerTestId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void withVideo() {
        withVideo = true;
    }

    public void withHarFile() {
        withHarFile = true;
    }

    public String getNvProfileName() {
        return nvProfileName;
    }

    public long getNvPollingInterval() {
        return nvPollingInterval;
    }

    public boolean isWithCpuMemoryMonitors() {
        return withCpuMemoryMonitors;
    }

    public boolean isWithBatteryMonitor() {
        return withBatteryMonitor;
    }

    public boolean isWithNvMonitor() {
        return withNvMonitor;
    }

    public boolean isWithVideo() {
        return withVideo;
    }

    public boolean isWithHarFile() {
        return withHarFile;
    }

    public boolean shouldPublish() {
        return shouldPublish;
    }

    public ReporterCredentials getReporterCredentials() {
        return reporterCredentials;
    }

    public Long getManagerTestId() {
        return managerTestId;
    }
}
