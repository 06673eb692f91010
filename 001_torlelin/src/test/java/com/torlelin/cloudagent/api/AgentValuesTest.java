/*
 * JUnit tests that pin the behaviour of several agent value types: the
 * PerformanceTransactionOptions builder, TxMetricsDto durations, the PerformanceTransactionResult
 * null check, ReporterCredentials built from a map, WebControlType lookup by number, and emulator
 * detection by serial. Each test builds values directly and asserts on their getters, so a change
 * to defaults, conversions or messages in those types shows up here.
 */
package com.torlelin.cloudagent.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.device.DeviceCategory;

import java.awt.Dimension;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AgentValuesTest {

    @Test
    void performanceTransactionOptionsBuilder() {
        ReporterCredentials credentials = new ReporterCredentials("u", "p", null, "proj");
        // Only the CPU/memory, NV and HAR options are chosen, so the battery and video flags must
        // stay false; publish(credentials, 7L) turns shouldPublish on.
        PerformanceTransactionOptions options = PerformanceTransactionOptions.newBuilder("dev-1")
                .useTransactionId("tx")
                .withCpuMemoryMonitor()
                .withNvMonitor("3G", Duration.ofSeconds(2))
                .withHarFile()
                .publish(credentials, 7L)
                .build();
        assertEquals("dev-1", options.getDeviceId());
        assertEquals("tx", options.getTransactionId());
        assertTrue(options.isWithCpuMemoryMonitors());
        assertFalse(options.isWithBatteryMonitor());
        assertFalse(options.isWithVideo());
        assertTrue(options.isWithNvMonitor());
        // The 2-second Duration comes back as 2000, so the polling interval is held in
        // milliseconds.
        assertEquals(2000, options.getNvPollingInterval());
        assertTrue(options.isWithHarFile());
        assertTrue(options.shouldPublish());
        assertSame(credentials, options.getReporterCredentials());
        // A blank device id, here a single space, is rejected as soon as the builder is created
        // rather than at build().
        assertThrows(IllegalArgumentException.class, () -> PerformanceTransactionOptions.newBuilder(" "));
    }

    @Test
    void performanceTransactionResultAndMetrics() {
        TxMetricsDto metrics = new TxMetricsDto();
        metrics.setStartTimestamp(1000);
        metrics.setEndTimestamp(3500);
        // The duration is end minus start: 3500 - 1000 = 2500.
        assertEquals(2500, metrics.getDurationInMilliseconds());

        ReservationDeviceInfo device = new ReservationDeviceInfo("uid", "model", "name", "maker", null, "14",
                null, DeviceCategory.PHONE, false, false, null, null);
        PerformanceTransactionResult result = new PerformanceTransactionResult("tx", "app", "1.0", device,
                new Dimension(1080, 1920), metrics, null, null);
        assertSame(metrics, result.metrics);
        // A null screen dimension fails with a NullPointerException whose message is the parameter
        // name.
        NullPointerException e = assertThrows(NullPointerException.class, () -> new PerformanceTransactionResult(
                "tx", "app", "1.0", device, null, metrics, null, null));
        assertEquals("deviceScreenDimension", e.getMessage());
    }

    @Test
    void reporterCredentialsFromMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("username", "user");
        // A non-string value is converted to its string form, so 42 becomes "42"; a missing
        // password key gives null.
        map.put("accessKey", 42);
        ReporterCredentials credentials = new ReporterCredentials(map);
        assertEquals("user", credentials.getUsername());
        assertEquals("42", credentials.getAccessKey());
        assertNull(credentials.getPassword());
        // toString shows only username and projectName and leaves the access key out; an unset
        // project prints as 'null'.
        assertEquals("ReporterCredentials{username='user', projectName='null'}", credentials.toString());
    }

    @Test
    void webControlTypeByNumber() {
        for (DeviceControlService.WebControlType type : DeviceControlService.WebControlType.values()) {
            // Round trip: each constant's number must map back to that same constant.
            assertSame(type, DeviceControlService.WebControlType.valueOf(type.getValue()));
        }
        assertTrue(DeviceControlService.WebControlType.valueOf(0).isManual());
        assertTrue(DeviceControlService.WebControlType.valueOf(1).isView());
        assertTrue(DeviceControlService.WebControlType.valueOf(2).isAutomation());
        assertTrue(DeviceControlService.WebControlType.valueOf(3).isDebug());
        assertFalse(DeviceControlService.WebControlType.valueOf(3).isManual());
        // A number outside 0 to 3 throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> DeviceControlService.WebControlType.valueOf(4));
    }

    @Test
    void emulatorIdsByName() {
        // A serial of the form "emulator-5554" counts as an emulator, while a hardware-style
        // serial does not.
        assertTrue(AndroidEmulatorService.isEmulator("emulator-5554"));
        assertFalse(AndroidEmulatorService.isEmulator("R58M12345"));
    }
}
