/*
 * Drives a WebSocket client handshake over a channel and then hands incoming binary frame payloads
 * to a byte consumer. The handshake request goes out only once, whether triggered by channel
 * activation or by an earlier startHandshake call. The first inbound message is treated as the
 * handshake reply that completes or fails handshakeFuture, and a close or an error before then
 * also fails the future. Afterwards, pings get pongs, a close frame closes the channel, and an
 * HTTP response is treated as an error.
 */
package com.torlelin.cloudagent.api.tcpoverws;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.PrematureChannelClosureException;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {

    private final static Logger _log = LoggerFactory.getLogger(WebSocketClientHandler.class);


    private final WebSocketClientHandshaker handshaker;
    private final Consumer<ByteBuf> dataConsumer;

    private String name;
    /**
     * Created in handlerAdded, so it is null until the handler has joined a pipeline.
     */
    private ChannelPromise handshakeFuture;

    /**
     * Ensures the handshake request is sent at most once, whether startHandshake is called
     * directly or through channelActive.
     */
    private AtomicBoolean handshakeStarted = new AtomicBoolean(false);

    WebSocketClientHandler(WebSocketClientHandshaker handshaker, Consumer<ByteBuf> dataConsumer, String name) {
        this.handshaker = handshaker;
        this.dataConsumer = dataConsumer;
        this.name = name + " ";
    }

    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    public void startHandshake(Channel channel) {

        if(!handshakeStarted.compareAndSet(false, true)) {
            return;
        }
        handshaker.handshake(channel);
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        handshakeFuture = ctx.newPromise();
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        _log.trace("{}.channelOpen {}", name, ctx.channel());
        super.channelRegistered(ctx);
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        _log.trace("{}.WebSocket Client closed! {}", name, ctx.channel());
        super.channelUnregistered(ctx);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        _log.trace("{}.channelConnected {}", name, ctx.channel());
        // The only effect is to start the handshake; the active event is not passed further down
        // the pipeline.
        startHandshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        _log.trace("{}.WebSocket Client disconnected! {}", name, ctx.channel());
        // A close before the handshake reply fails the handshake, so no one waits for it forever.
        if(!handshakeFuture.isDone()) {
            handshakeFuture.setFailure(new PrematureChannelClosureException("Channel closed before the websocket handshake finished"));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) {
        // A plain ClosedChannelException is ignored outright, leaving both the future and the
        // channel untouched.
        if(e instanceof ClosedChannelException) {
            return;
        }
        // isDone is checked first because setFailure throws on a promise that is already complete.
        if(!handshakeFuture.isDone()) {
            handshakeFuture.setFailure(e);
        }
        _log.warn(name + ".exception in ws connection " + ctx.channel(), e);
        ctx.channel().close();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        Channel ch = ctx.channel();
        // Until the handshake is complete, the message must be the FullHttpResponse reply. Any
        // other type fails the cast, and the catch turns that into a handshake failure.
        if (!handshaker.isHandshakeComplete()) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                _log.trace("{} WebSocket Client connected! {}", name, ch);
                handshakeFuture.setSuccess();
            } catch (Exception e) {
                _log.warn("{} WebSocket Client - handshake failed on {}", name, ch, e);
                handshakeFuture.setFailure(e);
            }
            return;
        }

        // After the handshake, an HTTP response is unexpected; throwing sends it to
        // exceptionCaught, which closes the channel.
        if (msg instanceof FullHttpResponse) {
            FullHttpResponse response = (FullHttpResponse) msg;
            throw new IllegalStateException(
                    "unexpected response (status=" + response.status() +
                            ", content=" + ProxyHandler.getMessageContentInUTF8(response) + ')');
        }

        // A message that is not a frame fails this cast and also ends up in exceptionCaught. Frame
        // types not tested below, such as text frames, are dropped.
        WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof BinaryWebSocketFrame) {
            // SimpleChannelInboundHandler releases the frame after this method returns, so the
            // consumer must retain the buffer to keep it. touch only records this point for leak
            // detection.
            ByteBuf binaryData = frame.content().touch();
            dataConsumer.accept(binaryData);
        } else if (frame instanceof PongWebSocketFrame) {
            _log.trace("{}WebSocket Client received pong {}", name, ch);
        } else if (frame instanceof CloseWebSocketFrame) {
            _log.info("{}WebSocket Client received close {}", name, ch);
            ch.close();
        } else if (frame instanceof PingWebSocketFrame) {
            _log.trace("{}WebSocket Client received ping, response with pong {}", name, ch);
            // The ping payload is copied because the frame is released when this method returns,
            // which may happen before the pong is written.
            ch.writeAndFlush(new PongWebSocketFrame(frame.content().copy()));
        }
    }
}
