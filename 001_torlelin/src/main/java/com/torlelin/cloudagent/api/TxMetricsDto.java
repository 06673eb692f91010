/*
 * Holds the measurements for one interval between a start and an end timestamp: average and peak
 * values for CPU, memory and battery, a profile name, and network download and upload counters. It
 * is a mutable, serializable bean filled only through setters and read back through getters, with
 * the interval length derived on demand rather than stored.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;

/**
 * Declared final, so it cannot be subclassed; every field stays zero or null until its setter is
 * called, and no setter checks its argument.
 */
public final class TxMetricsDto implements Serializable {

    /**
     * A fixed version id keeps earlier serialized forms readable after compatible field additions;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long startTimestamp;
    private long endTimestamp;

    private double cpuAvg;
    private double cpuMax;
    private double memoryAvg;
    private double memoryMax;
    private double batteryAvg;
    private double batteryMax;
    /**
     * The only reference-typed field, so the only one that can be null; toString prints it inside
     * single quotes.
     */
    private String nvProfileName;

    // network download
    private long networkDownload;
    private long networkUpload;

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(final long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(final long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getNvProfileName() {
        return nvProfileName;
    }

    public void setNvProfileName(final String nvProfileName) {
        this.nvProfileName = nvProfileName;
    }

    public double getCpuAvg() {
        return cpuAvg;
    }

    public void setCpuAvg(final double cpuAvg) {
        this.cpuAvg = cpuAvg;
    }

    public void setCpuMax(final double cpuMax) {
        this.cpuMax = cpuMax;
    }

    public double getCpuMax() {
        return cpuMax;
    }

    public double getMemoryAvg() {
        return memoryAvg;
    }

    public void setMemoryAvg(final double memoryAvg) {
        this.memoryAvg = memoryAvg;
    }

    public double getMemoryMax() {
        return memoryMax;
    }

    public void setMemoryMax(final double memoryMax) {
        this.memoryMax = memoryMax;
    }

    public double getBatteryAvg() {
        return batteryAvg;
    }

    public void setBatteryAvg(final double batteryAvg) {
        this.batteryAvg = batteryAvg;
    }

    public double getBatteryMax() {
        return batteryMax;
    }

    public void setBatteryMax(final double batteryMax) {
        this.batteryMax = batteryMax;
    }

    public long getNetworkDownload() {
        return networkDownload;
    }

    public void setNetworkDownload(final long networkDownload) {
        this.networkDownload = networkDownload;
    }

    public long getNetworkUpload() {
        return networkUpload;
    }

    public void setNetworkUpload(final long networkUpload) {
        this.networkUpload = networkUpload;
    }

    /**
     * Recomputed from both timestamps at each call, so later setter calls change it. For example,
     * start 1000 and end 3500 give 2500; if only the start is set, end stays 0 and the result is
     * negative.
     */
    public long getDurationInMilliseconds() {
        return endTimestamp - startTimestamp;
    }

    @Override
    public String toString() {
        return "TxMetricsDto{" +
                "startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                ", cpuAvg=" + cpuAvg +
                ", cpuMax=" + cpuMax +
                ", memoryAvg=" + memoryAvg +
                ", memoryMax=" + memoryMax +
                ", batteryAvg=" + batteryAvg +
                ", batteryMax=" + batteryMax +
                ", nvProfileName='" + nvProfileName + '\'' +
                ", networkDownload=" + networkDownload +
                ", networkUpload=" + networkUpload +
                '}';
    }
}
