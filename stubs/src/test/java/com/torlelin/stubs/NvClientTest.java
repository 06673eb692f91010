package com.torlelin.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.cloudagent.api.CloudNvApi;
import com.torlelin.cloudagent.api.CloudNvRecordingType;
import com.torlelin.service.common.ServiceUri;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NvClientTest {

    private static final String DEVICE_IP = "127.0.0.5";

    private static HttpServer server;
    private static ServiceUri nv;

    @BeforeAll
    static void start() throws Exception {
        server = StandIns.startHttpServer(0);
        new NvProxyStandIn().export(server);
        nv = new ServiceUri("http", StandIns.HOST, server.getAddress().getPort(), "");
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static String recordAndDownload(CloudNvRecordingType type) throws Exception {
        CloudNvApi.startNetworkRecording(nv, DEVICE_IP, type);
        assertTrue(CloudNvApi.isNetworkRecordingRunning(nv, DEVICE_IP, type));
        assertTrue(CloudNvApi.isNetworkRecordingRunning(nv, DEVICE_IP));
        CloudNvApi.stopNetworkRecording(nv, DEVICE_IP, type);
        assertFalse(CloudNvApi.isNetworkRecordingRunning(nv, DEVICE_IP, type));
        assertFalse(CloudNvApi.isNetworkRecordingRunning(nv, DEVICE_IP));

        Path file = Paths.get(CloudNvApi.readNetworkRecordingFile(nv, DEVICE_IP, type));
        String content = new String(Files.readAllBytes(file));
        Files.delete(file);
        CloudNvApi.deleteNetworkRecording(nv, DEVICE_IP, type);
        RuntimeException gone = assertThrows(RuntimeException.class,
                () -> CloudNvApi.readNetworkRecordingFile(nv, DEVICE_IP, type));
        assertEquals("Failed to open communication to nv proxy server at " + nv, gone.getMessage());
        return content;
    }

    @Test
    void pcapRecording() throws Exception {
        assertTrue(recordAndDownload(CloudNvRecordingType.PCAP).startsWith("PCAP recording of " + DEVICE_IP));
    }

    @Test
    void harRecording() throws Exception {
        assertTrue(recordAndDownload(CloudNvRecordingType.HAR).startsWith("HAR recording of " + DEVICE_IP + " to ports [80, 443]"));
    }

    @Test
    void failedCalls() {
        RuntimeException noUri = assertThrows(RuntimeException.class,
                () -> CloudNvApi.sendRequestToNvProxyServer(null, "/api/pcap/x/status", "GET"));
        assertEquals("Failed to open communication to nv proxy server. URI must not be null", noUri.getMessage());
        RuntimeException notFound = assertThrows(RuntimeException.class,
                () -> CloudNvApi.stopNetworkRecording(nv, "127.0.0.9", CloudNvRecordingType.PCAP));
        assertEquals("Failed to open communication to nv proxy server at " + nv, notFound.getMessage());
        // a failed delete is only logged
        CloudNvApi.deleteNetworkRecording(nv, "127.0.0.9", CloudNvRecordingType.HAR);
    }
}
