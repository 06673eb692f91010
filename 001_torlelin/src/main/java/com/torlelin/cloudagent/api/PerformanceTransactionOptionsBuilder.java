/*
 * Fluent front end for PerformanceTransactionOptions. It wraps a single options object created
 * with the device id, and each method forwards to a package-private setter and returns this for
 * chaining. build returns that same instance rather than a copy, so calling the builder after
 * build still changes the built options, and two build calls return one object.
 */
package com.torlelin.cloudagent.api;

import java.time.Duration;

public class PerformanceTransactionOptionsBuilder {
    private PerformanceTransactionOptions options;

    PerformanceTransactionOptionsBuilder(String deviceId) {
        options = new PerformanceTransactionOptions(deviceId);
    }

    public PerformanceTransactionOptionsBuilder useTransactionId(String id) {
        options.useTransactionId(id);
        return this;
    }

    public PerformanceTransactionOptionsBuilder withCpuMemoryMonitor() {
        options.withCpuMemoryMonitors();
        return this;
    }

    public PerformanceTransactionOptionsBuilder withBatteryMonitor() {
        options.withBatteryMonitor();
        return this;
    }

    public PerformanceTransactionOptionsBuilder withVideo() {
        options.withVideo();
        return this;
    }

    public PerformanceTransactionOptionsBuilder withHarFile() {
        options.withHarFile();
        return this;
    }

    /**
     * Duration is turned into milliseconds here, for example Duration.ofSeconds(2) becomes 2000. A
     * null Duration throws NullPointerException, and toMillis throws ArithmeticException if the
     * value overflows a long.
     */
    public PerformanceTransactionOptionsBuilder withNvMonitor(String nvProfileName, Duration pollingInterval) {
        options.withNvMonitor(nvProfileName, pollingInterval.toMillis());
        return this;
    }

    public PerformanceTransactionOptionsBuilder publish(ReporterCredentials reporterCredentials, Long managerTestId) {
        options.publish(reporterCredentials, managerTestId);
        return this;
    }

    public PerformanceTransactionOptions build() {
        return options;
    }
}
