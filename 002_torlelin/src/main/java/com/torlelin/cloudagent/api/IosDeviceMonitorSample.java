/*
 * Declares a serializable, timestamped monitoring sample for an iOS device that collects
 * per-process CPU and memory measurements, exposes their totals, and reports battery and
 * monitoring-start flags.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public interface IosDeviceMonitorSample extends Serializable {

    Date getTime();

    void setTime(Date time);

    void addCpuAndMemoryMeasurement(String processName, Double cpu, Double memory);

    void accumulateCpuAndMemoryMeasurement(String aggregatedProcess, Double total, Double memory);

    Set<String> getAllPackages();

    boolean doesContainBatteryInfo();

    Double getTotalCpu();

    Double getTotalMemory();

    String getFormattedTime();

    boolean doesStandForStartMonitoring();
}
