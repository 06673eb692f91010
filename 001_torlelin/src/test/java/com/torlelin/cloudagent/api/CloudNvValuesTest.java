/*
 * Tests that CloudNvProfile takes its name from an NvDeviceProfile's metadata and turns its
 * integer figures into strings. They also check that CloudNvAgentInfoDto is either an error holder
 * or a data holder, depending on which constructor built it.
 */
package com.torlelin.cloudagent.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.nvproxyserver.api.NvDeviceProfile;
import com.torlelin.service.common.ServiceUri;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class CloudNvValuesTest {

    @Test
    void profileNumbersBecomeStrings() {
        NvDeviceProfile source = new NvDeviceProfile();
        source.setMetadata(Collections.singletonMap("name", "3G Poor"));
        source.setInLatency(100);
        source.setOutLatency(120);
        source.setInBandwidth(780);
        source.setOutBandwidth(330);
        source.setInPacketLoss(2);
        source.setOutPacketLoss(0);
        // Each int becomes its decimal string, 0 included, and the name comes from the "name"
        // metadata key.
        CloudNvProfile profile = new CloudNvProfile(source);
        assertEquals("3G Poor", profile.getName());
        assertEquals("100", profile.getInLatency());
        assertEquals("120", profile.getOutLatency());
        assertEquals("780", profile.getInBandwidth());
        assertEquals("330", profile.getOutBandwidth());
        assertEquals("2", profile.getInPacketLoss());
        assertEquals("0", profile.getOutPacketLoss());
        // A profile with no metadata map gives a null name instead of failing.
        assertNull(new CloudNvProfile(new NvDeviceProfile()).getName());
    }

    @Test
    void agentInfoIsErrorOrData() {
        // The single-string constructor makes an error DTO whose data fields are left null.
        CloudNvAgentInfoDto error = new CloudNvAgentInfoDto("NV server not configured");
        assertTrue(error.isError());
        assertNull(error.getNvServerHost());

        ServiceUri rest = new ServiceUri("http", "nv-host", 8080, "");
        CloudNvAgentInfoDto data = new CloudNvAgentInfoDto("nv-host", "8000", "8001", 8002, "wifi",
                Collections.singletonList("3G Poor"), null, rest);
        assertFalse(data.isError());
        assertNull(data.getErrorMessage());
        assertSame(rest, data.getNvServerProxyRestUri());
        // An empty prefix leaves the base URL as just the scheme, host and port.
        assertEquals("http://nv-host:8080", rest.toString());
    }
}
