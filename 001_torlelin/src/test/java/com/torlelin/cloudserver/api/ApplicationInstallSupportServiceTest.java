/*
 * Tests the map that describeForFileStorage builds from the app name, version, build, unique name
 * and project id.
 */
package com.torlelin.cloudserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ApplicationInstallSupportServiceTest {

    @Test
    void describesAllKeysWhenGiven() {
        Map<String, String> expected = new HashMap<>();
        expected.put("app.name", "App");
        expected.put("app.version", "1.2");
        expected.put("app.build", "42");
        expected.put("app.unique.name", "com.app");
        expected.put("project.id", "5");
        assertEquals(expected, ApplicationInstallSupportService.describeForFileStorage("App", "1.2", "42", "com.app", 5L));
    }

    @Test
    void leavesOutBlankAndNonPositiveOptionalValues() {
        Map<String, String> expected = new HashMap<>();
        // In these cases app.name and app.version stay in the map even when null, while build,
        // unique name and project id are left out when blank, empty, null or zero.
        expected.put("app.name", null);
        expected.put("app.version", "1.2");
        assertEquals(expected, ApplicationInstallSupportService.describeForFileStorage(null, "1.2", " ", "", 0L));
        assertEquals(expected, ApplicationInstallSupportService.describeForFileStorage(null, "1.2", null, null, null));
    }
}
