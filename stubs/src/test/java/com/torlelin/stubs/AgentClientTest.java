package com.torlelin.stubs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.cloudagent.api.AgentTargetedSocketFactory;
import com.torlelin.cloudagent.api.AndroidScreenClient;
import com.torlelin.cloudagent.api.FileUploadException;
import com.torlelin.cloudagent.api.GlobalTrustConf;
import com.torlelin.cloudagent.api.UploadFileLogic;
import com.torlelin.cloudagent.api.tcpoverws.OurWsImpl;
import com.torlelin.service.common.ServiceUri;
import com.sun.net.httpserver.HttpServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.PrematureChannelClosureException;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;
import org.junit.jupiter.api.io.TempDir;

class AgentClientTest {

    static {
        // the socket factory traces the system properties it looks for a proxy with
        System.setProperty("org.slf4j.simpleLogger.log." + AgentTargetedSocketFactory.class.getName(), "trace");
    }

    private static final String LAST_WORDS = "last words";
    private static final EventLoopGroup servers = new NioEventLoopGroup(1, new DefaultThreadFactory("test-servers", true));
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
        // The acceptor serves connections one after another, so the next client waits until the
        // current one shuts its output. An IOException on a single connection is swallowed, and
        // the loop ends only once echo is closed.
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
        servers.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    /**
     * Accepts one connection on this machine and hands it to the given answer; the connection is closed
     * when the answer returns.
     */
    private static ServerSocket serveOnce(ThrowingConsumer<Socket> answer) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(StandIns.HOST));
        Thread thread = new Thread(() -> {
            try (ServerSocket closing = server; Socket socket = closing.accept()) {
                answer.accept(socket);
            } catch (Throwable ignored) {
                // the test sees what the client got
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /**
     * Reads an HTTP request's header, up to the blank line, and nothing after it.
     */
    private static String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        while (!header.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("Connection closed in the header");
            }
            header.write(b);
        }
        return header.toString(StandardCharsets.US_ASCII);
    }

    /**
     * An HTTP proxy's answer to CONNECT: a tunnel to that port on this machine.
     */
    private static void tunnel(Socket client) throws IOException {
        String target = readHeader(client.getInputStream()).split(" ")[1];
        try (Socket socket = new Socket(StandIns.HOST, Integer.parseInt(target.substring(target.lastIndexOf(':') + 1)))) {
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Client-to-target bytes are copied on this daemon thread while the calling thread
            // copies target-to-client bytes. shutdownOutput passes the client's end of stream on,
            // so the echoing target also reaches its end and closes.
            Thread upstream = new Thread(() -> {
                try {
                    client.getInputStream().transferTo(socket.getOutputStream());
                    socket.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            upstream.setDaemon(true);
            upstream.start();
            socket.getInputStream().transferTo(client.getOutputStream());
        }
    }

    /**
     * Makes the given port on this machine the proxy for every URI, with its address unresolved, as
     * the system's proxy selector gives it.
     */
    private static void useProxy(int port) {
        // Unlike the system selector, this one gives the same proxy for every URI, ws and wss
        // included, and ignores connection failures.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(StandIns.HOST, port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Starts a WebSocket server on this machine that sends LAST_WORDS as soon as a client's
     * handshake is done, then closes the connection; returns its port.
     */
    private static int startLastWordsServer(SslContext ssl) throws InterruptedException {
        // Unlike a normal WebSocket server, this one sends a single binary frame right after the
        // handshake and then closes the TCP connection once the write completes, with no WebSocket
        // close handshake.
        Channel server = new ServerBootstrap().group(servers).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        if (ssl != null) {
                            ch.pipeline().addLast(ssl.newHandler(ch.alloc()));
                        }
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(64 * 1024),
                                new WebSocketServerProtocolHandler("/"), new ChannelInboundHandlerAdapter() {
                                    @Override
                                    public void userEventTriggered(ChannelHandlerContext ctx, Object event) {
                                        if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                                            ctx.writeAndFlush(new BinaryWebSocketFrame(Unpooled.copiedBuffer(LAST_WORDS, StandardCharsets.UTF_8)))
                                                    .addListener(ChannelFutureListener.CLOSE);
                                        }
                                    }
                                });
                    }
                }).bind(StandIns.HOST, 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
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
    void proxyPasswordStaysOutOfTheTrace() throws IOException {
        AgentTargetedSocketFactory factory = new AgentTargetedSocketFactory(StandIns.HOST, forwarderPort, false);
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setProperty("http.proxyPassword", "proxy-secret");
        System.setErr(new PrintStream(trace, true));
        try {
            factory.createSocket(StandIns.HOST, echo.getLocalPort()).close();
        } finally {
            System.setErr(err);
            System.clearProperty("http.proxyPassword");
        }
        assertTrue(trace.toString().contains("sys props"), "the trace is on");
        assertFalse(trace.toString().contains("proxy-secret"));
    }

    @Test
    void otherHostsAreConnectedDirectly() throws Exception {
        // the forwarder listens on 127.0.0.1 only, so this can only succeed directly
        InetAddress other = InetAddress.getByName("127.0.0.2");
        AgentTargetedSocketFactory factory = new AgentTargetedSocketFactory(StandIns.HOST, forwarderPort, false);
        assertEquals("direct", roundTrip(factory.createSocket(other, echo.getLocalPort()), "direct"));
        assertEquals("by name", roundTrip(factory.createSocket("127.0.0.2", echo.getLocalPort()), "by name"));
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
        // This server answers every path with the same fixed bytes and a Content-Length equal to
        // their length, whatever device or quality the client asks for.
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

        // an empty frame comes back empty and is no data
        out.flush();
        out.write("!".getBytes(StandardCharsets.UTF_8));
        assertEquals('!', in.read());

        ws.setSoTimeout(200);
        assertThrows(IOException.class, in::read);

        // a reader that waits when the connection closes gets the end of the stream
        ws.setSoTimeout(0);
        CompletableFuture<Integer> waiting = new CompletableFuture<>();
        Thread reader = new Thread(() -> {
            try {
                waiting.complete(in.read());
            } catch (Throwable e) {
                waiting.completeExceptionally(e);
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (reader.getState() != Thread.State.WAITING && reader.isAlive()) {
            Thread.sleep(10);
        }
        ws.close();
        assertEquals(-1, waiting.get(5, TimeUnit.SECONDS));
        assertTrue(ws.isClosed());
        assertEquals(-1, in.read());
        assertThrows(IOException.class, () -> out.write(1));
    }

    @Test
    void dataSentJustBeforeThePeerClosesIsStillRead() throws Exception {
        OurWsImpl ws = OurWsImpl.open(new URI("ws://" + StandIns.HOST + ":" + startLastWordsServer(null) + "/"));
        while (!ws.isClosed()) {
            Thread.sleep(10);
        }
        // the channel's close listener closes the input stream right after
        Thread.sleep(100);
        assertEquals(LAST_WORDS, new String(ws.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void webSocketHandshakeThatNeverFinishesFails() {
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // The first server reads the upgrade request and closes without answering, so closure
            // ends the handshake. The second reads until the client closes and never answers, so
            // only the client's own timeout ends it.
            ServerSocket closing = serveOnce(socket -> readHeader(socket.getInputStream()));
            assertThrows(PrematureChannelClosureException.class,
                    () -> OurWsImpl.open(new URI("ws://" + StandIns.HOST + ":" + closing.getLocalPort() + "/")));

            ServerSocket silent = serveOnce(socket -> socket.getInputStream().readAllBytes());
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> OurWsImpl.open(new URI("ws://" + StandIns.HOST + ":" + silent.getLocalPort() + "/")));
            assertTrue(e.getMessage().contains("timed out"), e.getMessage());
        });
    }

    @Test
    void webSocketThroughAnHttpProxy() throws Exception {
        URI uri = new URI("ws://" + StandIns.HOST + ":" + agentPort + AgentStandIn.WEBSOCKET_PATH);
        ProxySelector system = ProxySelector.getDefault();
        try {
            useProxy(serveOnce(AgentClientTest::tunnel).getLocalPort());
            OurWsImpl ws = OurWsImpl.open(uri);
            ws.setSoTimeout(5000);
            ws.getOutputStream().write("proxied".getBytes(StandardCharsets.UTF_8));
            byte[] answer = new byte[7];
            new DataInputStream(ws.getInputStream()).readFully(answer);
            assertEquals("proxied", new String(answer, StandardCharsets.UTF_8));
            ws.close();

            // a proxy that asks for credentials fails the connection, which the client then closes
            CompletableFuture<Integer> afterRefusal = new CompletableFuture<>();
            // A real proxy sends a Proxy-Authenticate header with a 407, and this one sends none.
            // It then waits up to 5 s and records the result of its next read, where -1 shows that
            // the client closed the connection.
            useProxy(serveOnce(socket -> {
                readHeader(socket.getInputStream());
                socket.getOutputStream().write("HTTP/1.1 407 Proxy Authentication Required\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                socket.setSoTimeout(5000);
                afterRefusal.complete(socket.getInputStream().read());
            }).getLocalPort());
            assertThrows(IllegalStateException.class, () -> OurWsImpl.open(uri));
            assertEquals(-1, afterRefusal.get(10, TimeUnit.SECONDS));
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    void secureWebSocketChecksTheServerName(@TempDir Path dir) throws Exception {
        // a certificate for the name localhost only, which the clients then trust
        String store = dir.resolve("server.p12").toString();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", store, "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(store))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        int port = startLastWordsServer(SslContextBuilder.forServer(keys).build());

        System.setProperty("javax.net.ssl.trustStore", store);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        Field shared = GlobalTrustConf.class.getDeclaredField("instance");
        shared.setAccessible(true);
        Object saved = shared.get(null);
        shared.set(null, null);
        try {
            OurWsImpl.open(new URI("wss://localhost:" + port + "/")).close();
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> OurWsImpl.open(new URI("wss://" + StandIns.HOST + ":" + port + "/")));
            assertInstanceOf(SSLHandshakeException.class, e.getCause(), e.toString());
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            shared.set(null, saved);
        }
    }
}
