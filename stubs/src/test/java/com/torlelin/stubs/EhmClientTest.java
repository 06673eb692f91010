package com.torlelin.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.cloudagent.api.TestRunFacade;
import com.torlelin.ehm.api.Ehm2CloudConnectionInfo;
import com.torlelin.ehm.api.EhmClientFactory;
import com.torlelin.ehm.api.EhmException;
import com.torlelin.ehm.api.EhmFacade;
import com.torlelin.ehm.api.EhmSessionInfo;
import com.torlelin.ehm.api.EhmSessionState;
import com.torlelin.ehm.api.ExecutionType;
import com.sun.net.httpserver.HttpServer;

import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EhmClientTest {

    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        server = StandIns.startHttpServer(0);
        new EhmStandIn().export(server);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static EhmSessionInfo session(String sessionId, String deviceId) {
        return new EhmSessionInfo("agent-host", 8090, deviceId, sessionId, "user", 1L, 512,
                ExecutionType.APPIUM_GRID, null, new Properties());
    }

    @Test
    void sessionsAreCreatedListedAndRemoved() throws Exception {
        int port = server.getAddress().getPort();
        EhmFacade ehm = EhmClientFactory.create(StandIns.HOST, port, 5000, false);
        TestRunFacade testRuns = EhmClientFactory.createTestRunFacade(StandIns.HOST, port, 5000, false);

        EhmSessionState created = ehm.createStaForSessionId(session("s-1", "dev-1"), new Ehm2CloudConnectionInfo());
        assertEquals("s-1", created.getSessionId());
        assertTrue(created.isAppiumGridSession());
        ehm.createStaForSessionId(session("s-2", "dev-2"), new Ehm2CloudConnectionInfo());
        EhmException duplicate = assertThrows(EhmException.class,
                () -> ehm.createStaForSessionId(session("s-3", "dev-1"), new Ehm2CloudConnectionInfo()));
        assertTrue(duplicate.getMessage().contains("dev-1"));

        assertEquals(2, ehm.getAllSessions().size());
        assertEquals("s-2", ehm.getEhmSessionPerDevice("dev-2").getSessionId());
        assertEquals(2, testRuns.getAllSessions().size());

        Thread.sleep(5);
        testRuns.updateLastUse("s-1");
        assertTrue(ehm.getEhmSessionPerDevice("dev-1").getLastUsed() > created.getLastUsed());

        ehm.removeStaBySessionId("s-1", "dev-1");
        assertNull(ehm.getEhmSessionPerDevice("dev-1"));
        assertEquals(1, testRuns.getAllSessions().size());
        ehm.removeAllSessions();
        assertTrue(ehm.getAllSessions().isEmpty());
    }
}
