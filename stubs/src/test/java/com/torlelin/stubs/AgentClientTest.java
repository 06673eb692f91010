package com.torlelin.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.cloudagent.api.AgentTargetedSocketFactory;
import com.torlelin.cloudagent.api.AndroidScreenClient;
import com.torlelin.cloudagent.api.FileUploadException;
import com.torlelin.cloudagent.api.UploadFileLogic;
import com.torlelin.cloudagent.api.tcpoverws.OurWsImpl;
import com.torlelin.service.common.ServiceUri;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HexFormat;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AgentClientTest {

    private static AgentStandIn agent;
    private static int agentPort;
    private static int forwarderPort;
    private static ServerSocket echo;

    @BeforeAll
    static void start(@TempDir Path storage) throws Exception {
        agent = new AgentStandIn(storage, Collections.singleton(StandIns.DEVICE));
        agentPort = agent.startHttp(0);
        forwarderPort = agent.startForwarder(0);
        // the service behind the forwarder: echoes what it reads, on every loopback address
        echo = new ServerSocket(0);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try (Socket socket = echo.accept()) {
                    socket.getInputStream().transferTo(socket.getOutputStream());
                } catch (IOException e) {
                    if (echo.isClosed()) {
                        return;
                    }
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @AfterAll
    static void stop() throws IOException {
        agent.stop();
        echo.close();
    }

    private static String roundTrip(Socket socket, String text) throws IOException {
        try (Socket s = socket) {
            s.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
            s.shutdownOutput();
            return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void forwardedSocketsReachTheTargetPort() throws Exception {
        InetAddress loopback = InetAddress.getByName(StandIns.HOST);
        AgentTargetedSocketFactory factory = new AgentTargetedSocketFactory(StandIns.HOST, forwarderPort, false);
        assertEquals("by name", roundTrip(factory.createSocket(StandIns.HOST, echo.getLocalPort()), "by name"));
        assertEquals("bound", roundTrip(factory.createSocket(loopback, echo.getLocalPort(), loopback, 0), "bound"));

        AgentTargetedSocketFactory device = new AgentTargetedSocketFactory(StandIns.HOST, forwarderPort, false, StandIns.DEVICE);
        assertEquals("device", roundTrip(device.createSocket(loopback, echo.getLocalPort()), "device"));
        AgentTargetedSocketFactory unknown = new AgentTargetedSocketFactory(StandIns.HOST, forwarderPort, false, "no-such-device");
        try (Socket refused = unknown.createSocket(StandIns.HOST, echo.getLocalPort())) {
            assertEquals(-1, refused.getInputStream().read());
        }
    }

    @Test
    void otherHostsAreConnectedDirectly() throws Exception {
        // the forwarder listens on 127.0.0.1 only, so this can only succeed directly
        InetAddress other = InetAddress.getByName("127.0.0.2");
        AgentTargetedSocketFactory factory = new AgentTargetedSocketFactory(StandIns.HOST, forwarderPort, false);
        assertEquals("direct", roundTrip(factory.createSocket(other, echo.getLocalPort()), "direct"));
    }

    @Test
    void screenStreamStartsAfterTheHeader() throws Exception {
        AndroidScreenClient client = new AndroidScreenClient(new URI("http://" + StandIns.HOST + ":" + agentPort));
        try (DataInputStream stream = new DataInputStream(client.open(StandIns.DEVICE, 60, 10))) {
            byte[] frame = new byte[stream.readInt()];
            stream.readFully(frame);
            assertEquals("frame 1 of " + StandIns.DEVICE + " at quality 60", new String(frame, StandardCharsets.UTF_8));
        }
        assertThrows(IOException.class, () -> client.open("no-such-device", null, null));
    }

    /**
     * Opens the screen stream on a server that answers with the given bytes.
     */
    private static BufferedInputStream openScreenAnswering(byte[] answer) throws Exception {
        HttpServer server = StandIns.startHttpServer(0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        try {
            return new AndroidScreenClient(new URI("http://" + StandIns.HOST + ":" + server.getAddress().getPort()))
                    .open(StandIns.DEVICE, null, null);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void badOrShortScreenHeaderIsAnIOException() {
        IOException bad = assertThrows(IOException.class, () -> openScreenAnswering(new byte[]{0, 0, 0, 2, 5}));
        assertEquals("Invalid stream header", bad.getMessage());
        IOException early = assertThrows(IOException.class, () -> openScreenAnswering(new byte[]{0, 0}));
        assertEquals("EOF while reading stream header", early.getMessage());
    }

    @Test
    void uploadedFileIsStoredAndItsPathReturned(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("app.apk"), "application bytes".getBytes(StandardCharsets.UTF_8));
        String path = new UploadFileLogic(StandIns.HOST, agentPort, false).upload(file.toFile());
        assertEquals("app.apk", Paths.get(path).getFileName().toString());
        assertArrayEquals(Files.readAllBytes(file), Files.readAllBytes(Paths.get(path)));

        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file)));
        UploadFileLogic prefixed = new UploadFileLogic(new ServiceUri("http", StandIns.HOST, agentPort, "/agent"));
        assertTrue(prefixed.upload(file.toFile(), 60_000, "renamed.apk", md5).endsWith("renamed.apk"));

        FileUploadException e = assertThrows(FileUploadException.class,
                () -> prefixed.upload(file.toFile(), 60_000, null, "0123456789abcdef0123456789abcdef"));
        assertTrue(e.getMessage().startsWith("Status 400"), e.getMessage());
        assertTrue(e.getMessage().contains("MD5 mismatch"), e.getMessage());
    }

    @Test
    void tcpOverWebSocketRoundTripsAndCloses() throws Exception {
        OurWsImpl ws = OurWsImpl.open(new URI("ws://" + StandIns.HOST + ":" + agentPort + AgentStandIn.WEBSOCKET_PATH));
        OutputStream out = ws.getOutputStream();
        InputStream in = ws.getInputStream();
        ws.setSoTimeout(5000);
        out.write("hello over ws".getBytes(StandardCharsets.UTF_8));
        byte[] answer = new byte[13];
        int read = 0;
        while (read < answer.length) {
            read += in.read(answer, read, answer.length - read);
        }
        assertEquals("hello over ws", new String(answer, StandardCharsets.UTF_8));

        ws.setSoTimeout(200);
        assertThrows(IOException.class, in::read);

        ws.close();
        assertTrue(ws.isClosed());
        assertEquals(-1, in.read());
        assertThrows(IOException.class, () -> out.write(1));
    }
}
