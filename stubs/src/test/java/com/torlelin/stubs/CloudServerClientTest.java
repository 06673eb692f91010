package com.torlelin.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.cloudserver.api.CloudAccountLockedException;
import com.torlelin.cloudserver.api.CloudBadCredentialsException;
import com.torlelin.cloudserver.api.CloudServerClientFactory;
import com.torlelin.cloudserver.api.CloudServerFacade;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CloudServerClientTest {

    private static HttpServer server;
    private static CloudServerFacade facade;

    @BeforeAll
    static void start() throws Exception {
        server = StandIns.startHttpServer(0);
        new CloudServerStandIn().export(server);
        facade = CloudServerClientFactory.create(StandIns.HOST, server.getAddress().getPort(), 5000);
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @AfterEach
    void clear() {
        CloudServerClientFactory.clearCredentials();
    }

    @Test
    void basicCredentialsReachTheServer() {
        CloudServerClientFactory.setCredentials("admin", "admin-pass");
        assertEquals(CloudServerStandIn.VERSION, facade.getVersion());
        assertTrue(facade.isClientVersionSupported("1.2"));
        assertFalse(facade.isClientVersionSupported("0.9"));
    }

    @Test
    void projectScopedCredentials() {
        CloudServerClientFactory.setCredentials("tester", "tester-pass", "2", true);
        assertEquals(CloudServerStandIn.VERSION, facade.getVersion());
        CloudServerClientFactory.setCredentials("tester", "tester-pass", null, true);
        assertEquals(CloudServerStandIn.VERSION, facade.getVersion());
        CloudServerClientFactory.setCredentials("tester", "tester-pass", "1", true);
        assertThrows(CloudBadCredentialsException.class, facade::getVersion);
        // without useLoginProjectId the project id is not sent
        CloudServerClientFactory.setCredentials("tester", "tester-pass", "1", false);
        assertEquals(CloudServerStandIn.VERSION, facade.getVersion());
    }

    @Test
    void accessKeyIsSentAsBearer() {
        CloudServerClientFactory.setCredentials("admin-access-key");
        assertEquals(CloudServerStandIn.VERSION, facade.getVersion());
        CloudServerClientFactory.setCredentials("wrong-key");
        assertThrows(CloudBadCredentialsException.class, facade::getVersion);
    }

    @Test
    void refusedCredentials() {
        CloudServerClientFactory.setCredentials("admin", "wrong");
        CloudBadCredentialsException bad = assertThrows(CloudBadCredentialsException.class, facade::getVersion);
        assertEquals("Bad credentials", bad.getMessage());
        CloudServerClientFactory.setCredentials("locked", "locked-pass");
        CloudAccountLockedException locked = assertThrows(CloudAccountLockedException.class, facade::getVersion);
        assertEquals("User account is locked", locked.getMessage());
        CloudServerClientFactory.clearCredentials();
        assertThrows(CloudBadCredentialsException.class, facade::getVersion);
    }
}
