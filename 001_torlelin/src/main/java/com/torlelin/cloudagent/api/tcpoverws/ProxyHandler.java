/*
 * Tunnels a channel through an HTTP proxy by sending a CONNECT request for the target address
 * before any other traffic flows. When the channel becomes active, the handler places an HTTP
 * response decoder and request encoder in front of itself and re-adds itself behind them. It then
 * writes the CONNECT request, with Basic proxy credentials if a user is set. The proxy's first
 * reply decides the outcome: a 200 completes the proxyConnect promise and any other status fails
 * it. Once a reply other than 407 arrives, the codec and this handler leave the pipeline and the
 * handlers given to setHandlers are appended in order.
 */
package com.torlelin.cloudagent.api.tcpoverws;

import io.netty.buffer.ByteBufHolder;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.PrematureChannelClosureException;
import io.netty.handler.codec.http.DefaultHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpRequestEncoder;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseDecoder;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;
import io.netty.util.NetUtil;
import io.netty.util.ReferenceCountUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ChannelHandler.Sharable
class ProxyHandler extends SimpleChannelInboundHandler<Object> {

    private final static Logger _log = LoggerFactory.getLogger(ProxyHandler.class);

    private final String name;
    private final String proxyUser;
    private final String proxyPass;
    private final SocketAddress targetAddress;
    private final ReadWriteLock proxyConnectLock;
    /**
     * Set once a reply other than 407 has been seen. From then on, reads are relayed, and
     * registration, unregistration and errors no longer touch the promise.
     */
    private final AtomicBoolean finished;

    /**
     * Guards proxyHttpCodecConfigured so that installing and removing the proxy codec each take
     * effect only once per state change.
     */
    private final Lock proxyHttpCodecConfiguredLock;
    private boolean proxyHttpCodecConfigured;

    /**
     * Succeeds on a 200 reply. Fails on any other status, a reply that is not HTTP, a failed
     * write, an early unregister or an exception. Null until channelRegistered runs.
     */
    private ChannelPromise proxyConnect;

    /**
     * Name and handler pairs that are appended, in list order, to the pipeline tail once the proxy
     * reply arrives.
     */
    private LinkedList<Pair<String,ChannelHandler>> handlers;

    public ProxyHandler(SocketAddress target, String proxyUser, String proxyPass, String name) {
        this.targetAddress = target;
        this.proxyUser = proxyUser;
        this.proxyPass = proxyPass;
        // The trailing space lets the name prefix log messages directly, as in the "{}channelOpen"
        // pattern.
        this.name = name + " ";
        this.proxyConnectLock = new ReentrantReadWriteLock();
        this.finished = new AtomicBoolean(false);

        this.proxyHttpCodecConfiguredLock = new ReentrantLock();
        this.proxyHttpCodecConfigured = false;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        Channel channel = ctx.channel();
        _log.trace("{}channelOpen {}", name, channel);
        // Each registration gets a fresh promise unless the tunnel is already established, so a
        // completed promise is kept after success.
        if(!finished.get()) {
            proxyConnectLock.writeLock().lock();
            try {
                this.proxyConnect = channel.newPromise();
            } finally {
                proxyConnectLock.writeLock().unlock();
            }
        }

        super.channelRegistered(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        _log.trace("{}channelConnected {}", name, ctx.channel());
        if (!finished.get()) {
            // Only the write of the CONNECT request is awaited here, not the proxy's reply. If the
            // write fails, channelActive is never forwarded, and proxyConnect's own listener fails
            // the promise.
            proxyConnect(ctx).addListener(future -> {
                if (future.isSuccess()) {
                    super.channelActive(ctx);
                }
            });
        } else {
            super.channelActive(ctx);
        }
    }

    private ChannelFuture proxyConnect(ChannelHandlerContext ctx) {
        // This must come first so that the request passes through the HttpRequestEncoder and the
        // reply is decoded before it reaches channelRead0.
        addProxyHttpCodec(ctx.pipeline());
        // CONNECT uses the host:port authority form as both the request target and the Host
        // header. For example, an unresolved example.com on port 443 gives example.com:443.
        final String host = toSocketAddressString(targetAddress);

        DefaultHttpRequest req = new DefaultHttpRequest(HttpVersion.HTTP_1_1,
                                                        HttpMethod.CONNECT,
                                                        host);

        req.headers().set(HttpHeaderNames.HOST, host);

        if (proxyUser != null) {
            // The credential is the Base64 of user:pass in UTF-8. For example, user a and password
            // b give "Basic YTpi".
            String auth = "Basic " + Base64.getEncoder().encodeToString((proxyUser + ':' + proxyPass).getBytes(Charset.forName("UTF-8")));
            req.headers().set(HttpHeaderNames.PROXY_AUTHORIZATION, auth);
        }

        Channel channel = ctx.channel();
        proxyConnectLock.writeLock().lock();
        try {
            // A failed write fails proxyConnect at once, since no reply will arrive to decide it.
            return channel.writeAndFlush(req).addListener(f -> {
                if(!f.isSuccess()) {
                    setProxyConnectFailure(f.cause());
                }
            });
        } finally {
            proxyConnectLock.writeLock().unlock();
        }
    }

    private static String toSocketAddressString(SocketAddress sa) {
        if (!(sa instanceof InetSocketAddress)) {
            _log.warn("toSocketAddressString - returning non-Inet proxy host for headers - {}", sa);
            return sa.toString();
        }
        InetSocketAddress addr = (InetSocketAddress) sa;

        String port = String.valueOf(addr.getPort());
        StringBuilder sb;
        if (!addr.isUnresolved() && !addr.getAddress().isAnyLocalAddress()) {
            // Resolved address: convert it straight to a string, no reverse lookup.
            InetAddress address = addr.getAddress();
            String hostString = NetUtil.toAddressString(address);
            sb = newSocketAddressStringBuilder(
                    hostString,
                    port,
                    address instanceof Inet4Address);
        } else {
            // Unresolved address or resolved wildcard: use the host string as given.
            String hostString = addr.getHostString();

            // For a host string, bracketing follows syntax only: anything that is not a valid IPv6
            // literal, such as a hostname, stays unbracketed.
            sb = newSocketAddressStringBuilder(
                    hostString,
                    port,
                    !NetUtil.isValidIpV6Address(hostString));

        }
        return sb.append(':')
                 .append(port)
                 .toString();
    }

    /**
     * A true ipv4 flag means no brackets. The capacity covers the host, any brackets, the colon
     * and the port, which the caller appends.
     */
    private static StringBuilder newSocketAddressStringBuilder(String host, String port, boolean ipv4) {
        final int hostLen = host.length();
        if (ipv4) {
            // Need to include enough space for hostString:port.
            return new StringBuilder(hostLen + 1 + port.length()).append(host);
        }
        // Need to include enough space for [hostString]:port.
        final StringBuilder stringBuilder = new StringBuilder(hostLen + 3 + port.length());
        // A host that is already bracketed, such as [fe80::1], is kept as is, so it never becomes
        // [[fe80::1]].
        if (hostLen > 1 && host.charAt(0) == '[' && host.charAt(hostLen - 1) == ']') {
            // If IPv6 style [...] is already used, don't append another set of
            // [].
            return stringBuilder.append(host);
        }
        return stringBuilder.append('[').append(host).append(']');
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        _log.trace("{} WebSocket Client closed! {}", name, ctx.channel());
        if(!finished.get()) {
            // Unregistering before any reply arrives means the tunnel never came up, so the
            // promise is failed.
            setProxyConnectFailure(new PrematureChannelClosureException());
        }
        super.channelUnregistered(ctx);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        // Once the tunnel is established, messages pass downstream unchanged.
        if(!finished.get()) {
            finishProxyConnect(ctx, msg);
        } else {
            // Retained, since the superclass releases msg when this method returns.
            ctx.fireChannelRead(ReferenceCountUtil.retain(msg));
        }
    }

    /**
     * Any exception thrown here reaches exceptionCaught, which closes the channel.
     */
    private void finishProxyConnect(ChannelHandlerContext ctx, Object msg) {
        if (msg instanceof HttpResponse) {
            HttpResponse message = (HttpResponse) msg;
            HttpResponseStatus status = message.status();
            // A 407 fails the promise before finished is set, so the proxy codec stays installed
            // and the connection still counts as being in setup.
            if(status.equals(HttpResponseStatus.PROXY_AUTHENTICATION_REQUIRED)) {
                // failure in auth - not possible to continue
                IllegalStateException illegalStateException = new IllegalStateException(
                        "unexpected proxy response (status=" + message.status() +
                                ", content=" + getMessageContentInUTF8(message) + ')');
                setProxyConnectFailure(illegalStateException);
                throw illegalStateException;
            }

            // This is set before the codec is removed, so later reads, unregistration and errors
            // no longer count as tunnel setup.
            finished.set(true);
            // The codec is removed for every status except 407, including error statuses, so the
            // handlers from setHandlers are installed even when the promise then fails.
            removeProxyHttpCodec(ctx.pipeline());

            if(!status.equals(HttpResponseStatus.OK)) {
                // failed in connecting to target using proxy
                IllegalStateException illegalStateException = new IllegalStateException(
                        "unexpected proxy response (status=" + message.status() +
                                ", content=" + getMessageContentInUTF8(message) + ')');
                setProxyConnectFailure(illegalStateException);
                throw illegalStateException;
            }

            setProxyConnectSuccess();

        } else {
            IllegalStateException illegalStateException = new IllegalStateException(
                    "unexpected response type " + msg.getClass().getCanonicalName());
            setProxyConnectFailure(illegalStateException);
            throw illegalStateException;
        }
    }

    /**
     * Renders a message body as UTF-8 text for error messages. A message without a buffer, such as
     * the bare HttpResponse that HttpResponseDecoder emits, falls back to its toString.
     */
    static  String getMessageContentInUTF8(Object message) {
        return message instanceof ByteBufHolder?((ByteBufHolder)message).content().toString(CharsetUtil.UTF_8):String.valueOf(message);
    }

    /**
     * Removes the decoder, the encoder and this handler, then appends the setHandlers pairs. The
     * list must therefore be set before the proxy replies, and its names must not clash with names
     * already in the pipeline, because addLast rejects duplicates.
     */
    private void removeProxyHttpCodec(ChannelPipeline pipeline) {
        proxyHttpCodecConfiguredLock.lock();
        try {
            if (proxyHttpCodecConfigured) {
                proxyHttpCodecConfigured = false;
                pipeline.remove("proxyDecoder");
                pipeline.remove("proxyEncoder");
                pipeline.remove(this);

                handlers.forEach(h -> pipeline.addLast(h.getKey(), h.getValue()));

            }
        } finally {
            proxyHttpCodecConfiguredLock.unlock();
        }
    }

    /**
     * Inbound bytes pass through the decoder before reaching this handler, and requests written
     * from here pass back through the encoder. The flag makes a second call a no-op.
     */
    private void addProxyHttpCodec(ChannelPipeline pipeline) {
        proxyHttpCodecConfiguredLock.lock();
        try {
            if (!proxyHttpCodecConfigured) {
                pipeline.remove(this);
                pipeline.addLast("proxyDecoder", new HttpResponseDecoder());
                pipeline.addLast("proxyEncoder", new HttpRequestEncoder());
                pipeline.addLast("proxyHandler", this);
                proxyHttpCodecConfigured = true;
            }
        } finally {
            proxyHttpCodecConfiguredLock.unlock();
        }
    }

    /**
     * Any error before the tunnel is up fails the promise. An error whose cause is a
     * ClosedChannelException is then dropped silently; every other error is logged and closes the
     * channel.
     */
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        if(!finished.get()) {
            setProxyConnectFailure(e);
        }

        if(   e.getCause() != null
           && e.getCause() instanceof ClosedChannelException) {
            return;
        }

        _log.warn("exception in ws connection {} (channel: {}", name, ctx.channel(), e);
        ctx.channel().close();
    }

    /**
     * Only removeProxyHttpCodec reads this list, and it does so when the proxy's reply arrives.
     */
    public void setHandlers(LinkedList<Pair<String, ChannelHandler>> handlers) {
        this.handlers = handlers;
    }


    /**
     * Returns the promise of the current registration, or null before channelRegistered has run.
     */
    public ChannelFuture getProxyConnect() {
        proxyConnectLock.readLock().lock();
        try {
            return proxyConnect;
        } finally {
            proxyConnectLock.readLock().unlock();
        }
    }


    /**
     * Before channelRegistered there is no promise, so the failure is only logged. A promise that
     * is already done keeps its outcome.
     */
    private void setProxyConnectFailure(Throwable cause) {
        proxyConnectLock.readLock().lock();
        try {
            if(proxyConnect != null) {
                proxyConnect.tryFailure(cause);
            } else {
                _log.warn("Cannot setFailure({}) of not yet created proxyConnect (connection: {})", cause, name);
            }
        } finally {
            proxyConnectLock.readLock().unlock();
        }
    }

    /**
     * Unlike the tryFailure used for failures, setSuccess throws if the promise is already
     * complete.
     */
    private void setProxyConnectSuccess() {
        proxyConnectLock.readLock().lock();
        try {
            if(proxyConnect != null) {
                proxyConnect.setSuccess();
            } else {
                _log.warn("Cannot setSuccess() of not yet created proxyConnect (connection: {})", name);
            }
        } finally {
            proxyConnectLock.readLock().unlock();
        }
    }

}
