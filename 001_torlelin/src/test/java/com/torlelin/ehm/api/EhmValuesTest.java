/*
 * Tests the argument checks and derived flags of EhmSessionInfo, how EhmSessionState copies values
 * from it, and the run counter of AppiumDockerSessionInfo.
 */
package com.torlelin.ehm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class EhmValuesTest {

    /**
     * Helper that fixes every field except host, port and execution type.
     */
    private static EhmSessionInfo info(String host, int port, ExecutionType type) {
        return new EhmSessionInfo(host, port, "dev-1", "s-1", "user", 3L, 512, type, null, new Properties());
    }

    @Test
    void sessionInfoChecksItsArguments() {
        // Port 0 and a blank host are both rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> info("agent", 0, null));
        assertThrows(IllegalArgumentException.class, () -> info(" ", 8080, null));
        assertTrue(info("agent", 8080, ExecutionType.APPIUM_GRID).isAppiumGridSession());
        assertTrue(info("agent", 8080, ExecutionType.WEB_AUTOMATION).isWebAutomationSession());
        // A null execution type makes both session-kind flags false.
        assertFalse(info("agent", 8080, null).isAppiumGridSession());
        assertFalse(info("agent", 8080, null).isWebAutomationSession());
    }

    @Test
    void sessionStateCopiesInfoWithGivenType() {
        EhmSessionInfo info = info("agent", 8080, ExecutionType.WEB_AUTOMATION);
        info.setDockerServerUrl("http://docker");
        // The state takes its execution type from this argument rather than from the info, does
        // not carry over the docker server URL, and uses the second long, 20, as lastUsed.
        EhmSessionState state = new EhmSessionState(info, 10L, 20L, 4723, true, ExecutionType.APPIUM_GRID, 9000, null);
        assertEquals("s-1", state.getSessionId());
        assertEquals(512, state.getHeapMemory());
        assertTrue(state.isAppiumGridSession());
        assertNull(state.getDockerServerUrl());
        assertEquals(20L, state.getLastUsed());
        // The nine-argument constructor defaults the heap memory to 256.
        assertEquals(256, new EhmSessionState("s", "d", "h", 1, 0, 0, "u", null, null).getHeapMemory());
    }

    @Test
    void appiumDockerSessionCounters() {
        AppiumDockerSessionInfo docker = new AppiumDockerSessionInfo(8100, 27753);
        // The docker port counts as initialised only after setPortAppiumContainer has been called.
        assertFalse(docker.isDockerPortInitialised());
        docker.setPortAppiumContainer(4723);
        assertTrue(docker.isDockerPortInitialised());
        docker.incrementRunCounter();
        assertEquals(1, docker.getRunCounter());
        docker.setRunCounterToMax();
        // setRunCounterToMax sets the counter to 1000000.
        assertEquals(1000000, docker.getRunCounter());
        docker.resetRunCounter();
        assertEquals(0, docker.getRunCounter());
    }
}
