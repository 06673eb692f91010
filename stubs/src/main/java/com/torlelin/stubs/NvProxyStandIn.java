/*
 * Stand-in for the network-virtualisation proxy server, which this machine lacks. It serves the REST
 * paths that CloudNvApi calls and keeps PCAP and HAR recordings per device IP in memory. No traffic is
 * captured: a downloaded recording is a plain text made from what was started and stopped.
 */
package com.torlelin.stubs;

import com.torlelin.nvproxyserver.api.Classification;
import com.torlelin.nvproxyserver.api.HttpStatsAndModSessionDef;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NvProxyStandIn {

    private static class Recording {
        final String description;
        final Instant started = Instant.now();
        volatile Instant stopped;

        Recording(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description + " from " + started + (stopped == null ? ", still running" : " to " + stopped);
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Recording> pcapRecordings = new ConcurrentHashMap<>();
    private final Map<String, Recording> harRecordings = new ConcurrentHashMap<>();

    public void export(HttpServer server) {
        server.createContext("/api/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                answer(exchange, 400, e.toString());
            }
        });
    }

    /**
     * /api/pcap/{ip}/{action} or /api/httpstats/{action}, where the HAR requests name the IP in their body.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] body = exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        if (path.length == 5 && path[2].equals("pcap")) {
            String ip = path[3];
            act(exchange, pcapRecordings, ip, path[4], "PCAP recording of " + ip,
                    path[4].equals("status") || path[4].equals("downloadFile") ? "GET" : "POST");
        } else if (path.length == 4 && path[2].equals("httpstats") && method.equals("POST")) {
            String action = path[3].equals("isrunning") ? "status"
                    : path[3].equals("downloadhar") ? "downloadFile"
                    : path[3].equals("delstatsdir") ? "delete" : path[3];
            Classification classification = action.equals("start")
                    ? mapper.readValue(body, HttpStatsAndModSessionDef.class).getClassification()
                    : mapper.readValue(body, Classification.class);
            String ip = classification.getSrcIp();
            act(exchange, harRecordings, ip, action,
                    "HAR recording of " + ip + " to ports " + classification.getDstPort(), "POST");
        } else {
            answer(exchange, 404, "No such endpoint: " + method + " " + exchange.getRequestURI().getPath());
        }
    }

    private void act(HttpExchange exchange, Map<String, Recording> recordings, String ip, String action,
                     String description, String expectedMethod) throws IOException {
        if (!exchange.getRequestMethod().equals(expectedMethod)) {
            answer(exchange, 405, "Use " + expectedMethod);
            return;
        }
        Recording recording = recordings.get(ip);
        switch (action) {
            case "start":
                recordings.put(ip, new Recording(description));
                answer(exchange, 200, "started");
                return;
            case "status":
                answer(exchange, 200, String.valueOf(recording != null && recording.stopped == null));
                return;
            default:
        }
        if (recording == null) {
            answer(exchange, 404, "No recording for " + ip);
            return;
        }
        switch (action) {
            case "stop":
                recording.stopped = Instant.now();
                answer(exchange, 200, "stopped");
                return;
            case "downloadFile":
                answer(exchange, 200, recording.toString());
                return;
            case "delete":
                recordings.remove(ip);
                answer(exchange, 200, "deleted");
                return;
            default:
                answer(exchange, 404, "No such action: " + action);
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
