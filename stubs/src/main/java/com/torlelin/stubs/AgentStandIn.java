/*
 * Stand-in for the agent that hosts the devices, which this machine lacks. On one HTTP port it serves
 * the file upload (/remoting/fileUpload), the Android screen stream (/streaming/AndroidScreen) of the
 * devices it is given, and a WebSocket endpoint (/tcpoverws) that answers each binary frame with the
 * same bytes. On a second port it forwards connections, as configureForwarderSocket asks, to a port on
 * this machine. The devices are names only: their screen frames are made up from the request.
 */
package com.torlelin.stubs;

import com.torlelin.cloudagent.api.AndroidScreen;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.DefaultHttpContent;
import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HexFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AgentStandIn {

    public static final String WEBSOCKET_PATH = "/tcpoverws";
    public static final int SCREEN_FRAMES = 3;

    private final Path storage;
    private final Set<String> devices;
    private final EventLoopGroup group = new NioEventLoopGroup(0, new DefaultThreadFactory("agent-stand-in", true));
    private Channel httpChannel;
    private ServerSocket forwarder;

    /**
     * @param storage where uploaded files are kept
     * @param devices the ids of the devices this agent hosts
     */
    public AgentStandIn(Path storage, Collection<String> devices) {
        this.storage = storage;
        this.devices = new HashSet<>(devices);
    }

    /**
     * Starts the HTTP and WebSocket endpoints; returns the port.
     */
    public int startHttp(int port) throws InterruptedException {
        httpChannel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(64 * 1024 * 1024),
                                new WebSocketServerProtocolHandler(WEBSOCKET_PATH, null, false, 1024 * 1024),
                                new AgentHandler());
                    }
                }).bind(StandIns.HOST, port).sync().channel();
        return ((InetSocketAddress) httpChannel.localAddress()).getPort();
    }

    /**
     * Starts the forwarding port; returns it.
     */
    public int startForwarder(int port) throws IOException {
        forwarder = new ServerSocket(port, 50, InetAddress.getByName(StandIns.HOST));
        daemon(() -> {
            while (!forwarder.isClosed()) {
                try {
                    Socket client = forwarder.accept();
                    daemon(() -> forward(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return forwarder.getLocalPort();
    }

    public void stop() throws IOException {
        forwarder.close();
        httpChannel.close();
        group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * Reads the line "port" or "port udid", then pipes the connection to that port on this machine.
     * A udid of a device this agent does not host closes the connection.
     */
    private void forward(Socket client) {
        try {
            String[] request = readLine(client.getInputStream()).trim().split(" ");
            if (request.length > 1 && !devices.contains(request[1])) {
                return;
            }
            Socket target = new Socket(StandIns.HOST, Integer.parseInt(request[0]));
            Thread upstream = daemon(() -> pipe(client, target));
            pipe(target, client);
            upstream.join();
            closeQuietly(target);
        } catch (IOException | RuntimeException | InterruptedException e) {
            // nothing more to forward
        } finally {
            closeQuietly(client);
        }
    }

    /**
     * Reads byte by byte, so nothing after the line is taken from the stream.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                throw new IOException("Connection closed before the forward line");
            }
            line.append((char) b);
        }
        return line.toString();
    }

    /**
     * Copies one direction; its end is passed on as a half-close, so answers can still come back.
     */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private class AgentHandler extends SimpleChannelInboundHandler<Object> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (msg instanceof BinaryWebSocketFrame) {
                ByteBuf data = ((BinaryWebSocketFrame) msg).content();
                ctx.writeAndFlush(new BinaryWebSocketFrame(data.retain()));
            } else if (msg instanceof FullHttpRequest) {
                FullHttpRequest request = (FullHttpRequest) msg;
                QueryStringDecoder query = new QueryStringDecoder(request.uri());
                if (HttpMethod.POST.equals(request.method()) && query.path().endsWith("/remoting/fileUpload")) {
                    upload(ctx, request);
                } else if (HttpMethod.GET.equals(request.method()) && query.path().equals(AndroidScreen.ENDPOINT_PATH)) {
                    screen(ctx, query);
                } else {
                    respond(ctx, HttpResponseStatus.NOT_FOUND, "No such endpoint: " + query.path());
                }
            }
        }

        /**
         * Stores the file under its given name and answers "file:" and its path. A given MD5 must match
         * the data. The file is deleted when its timeout has passed.
         */
        private void upload(ChannelHandlerContext ctx, FullHttpRequest request) throws IOException {
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), request);
            try {
                String name = ((Attribute) decoder.getBodyHttpData("name")).getValue();
                long timeout = Long.parseLong(((Attribute) decoder.getBodyHttpData("timeout")).getValue());
                String md5 = ((Attribute) decoder.getBodyHttpData("fileMd5")).getValue();
                byte[] data = ((FileUpload) decoder.getBodyHttpData("fileData")).get();
                if (!md5.isEmpty() && !md5.equalsIgnoreCase(md5Hex(data))) {
                    respond(ctx, HttpResponseStatus.BAD_REQUEST, "MD5 mismatch for " + name);
                    return;
                }
                Path file = storage.resolve(Paths.get(name).getFileName().toString());
                Files.write(file, data);
                ctx.executor().schedule(() -> Files.deleteIfExists(file), timeout, TimeUnit.MILLISECONDS);
                respond(ctx, HttpResponseStatus.OK, "file:" + file);
            } finally {
                decoder.destroy();
            }
        }

        /**
         * Answers a known device with the stream header, then SCREEN_FRAMES frames, one each refresh
         * period: a 4-byte length, then a text naming the frame, the device and the quality.
         */
        private void screen(ChannelHandlerContext ctx, QueryStringDecoder query) {
            String deviceId = parameter(query, AndroidScreen.PARAM_DEVICE_ID, null);
            if (!devices.contains(deviceId)) {
                respond(ctx, HttpResponseStatus.NOT_FOUND, "Unknown device " + deviceId);
                return;
            }
            String quality = parameter(query, AndroidScreen.PARAM_QUALITY, "100");
            long period = Long.parseLong(parameter(query, AndroidScreen.PARAM_REFRESH_PERIOD, "100"));
            HttpResponse response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
            HttpUtil.setTransferEncodingChunked(response, true);
            ctx.write(response);
            ctx.writeAndFlush(new DefaultHttpContent(Unpooled.wrappedBuffer(new byte[]{
                    AndroidScreen.MAGIC0, AndroidScreen.MAGIC1, AndroidScreen.MAGIC2, AndroidScreen.MAGIC3})));
            for (int i = 1; i <= SCREEN_FRAMES; i++) {
                byte[] frame = ("frame " + i + " of " + deviceId + " at quality " + quality).getBytes(StandardCharsets.UTF_8);
                boolean last = i == SCREEN_FRAMES;
                ctx.executor().schedule(() -> {
                    ctx.write(new DefaultHttpContent(Unpooled.buffer(4 + frame.length).writeInt(frame.length).writeBytes(frame)));
                    if (last) {
                        ctx.writeAndFlush(LastHttpContent.EMPTY_LAST_CONTENT).addListener(ChannelFutureListener.CLOSE);
                    } else {
                        ctx.flush();
                    }
                }, (i - 1) * period, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private static String parameter(QueryStringDecoder query, String name, String defaultValue) {
        List<String> values = query.parameters().get(name);
        return values == null || values.isEmpty() ? defaultValue : values.get(0);
    }

    private static String md5Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void respond(ChannelHandlerContext ctx, HttpResponseStatus status, String text) {
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                Unpooled.copiedBuffer(text, StandardCharsets.UTF_8));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8");
        HttpUtil.setContentLength(response, response.content().readableBytes());
        ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
    }
}
