/*
 * Carries a byte stream over a WebSocket connection and exposes it as a blocking InputStream and
 * an OutputStream. The constructor connects, either directly or through the first proxy the
 * default ProxySelector picks. It builds a Netty pipeline of optional TLS, HTTP codec, aggregator
 * and WebSocket handler, then waits for the upgrade. Incoming frames reach writeBuffer through the
 * handler and are queued in the input stream, which pauses channel reads past a size limit and
 * resumes them once a reader finds the queue empty. Output bytes go out as binary frames on flush.
 * After close, writes throw and reads return -1 once the queued data is drained.
 */
package com.torlelin.cloudagent.api.tcpoverws;

import com.torlelin.cloudagent.api.GlobalTrustConf;
import com.torlelin.cloudagent.api.netty4.Netty4Utils;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.SimpleTrustManagerFactory;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OurWsImpl {
	private static final Logger _log = LoggerFactory.getLogger(OurWsImpl.class);
	/**
	 * The constructor waits this many seconds for the upgrade before closing the channel and
	 * failing.
	 */
	private static final long WAIT_FOR_WS_HANDSHAKE_TIMEOUT_SEC = 3;

	/**
	 * Set only by close. The output stream and alive() read it, so once it is set every write
	 * throws and send refuses.
	 */
	private AtomicBoolean closed = new AtomicBoolean(false);
	private final Channel channel;

	private OurOutputStream outputStream = new OurOutputStream();
	private OurInputStream inputStream = new OurInputStream();
	private final String additionalInfo;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes. Queued input above this pauses channel reads, and above
	 * twice this (10,485,760) addData throws.
	 */
	private final int  inBufferSize = 5 * 1024 * 1024;
	/**
	 * True while addData has paused channel reads. Both sides use compareAndSet, so each pause is
	 * matched by one resume.
	 */
	private AtomicBoolean inboundBlocked = new AtomicBoolean(false);

	/**
	 * One event loop for all connections; its daemon threads do not keep the JVM alive.
	 */
	private static final EventLoopGroup SHARED_EVENT_LOOP = new NioEventLoopGroup(0, new DefaultThreadFactory("tcpoverws", true));

	/**
	 * Opens a connection to a ws:// or wss:// URI on the shared event loop.
	 */
	public static OurWsImpl open(URI uri) {
		return new OurWsImpl("", uri, new Bootstrap().group(SHARED_EVENT_LOOP).channel(NioSocketChannel.class));
	}

	OurWsImpl(String additionalInfo, URI uri, Bootstrap clientBootstrap) {
		this.additionalInfo = additionalInfo;
		try {
			// An https scheme is treated like wss and also gets TLS.
			boolean ssl = "wss".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
			final SslContext sslCtx;
			if (ssl) {
				sslCtx = SslContextBuilder.forClient()
						.trustManager(new PreconfiguredTrustManagerFactory())
						.endpointIdentificationAlgorithm("HTTPS").build();
			} else {
				sslCtx = null;
			}
			// Uses version 13 with no subprotocol and extensions off, and accepts frame payloads
			// up to 256 * 1024 = 262,144 bytes.
			WebSocketClientHandshaker handshaker = WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null,
					false, new DefaultHttpHeaders(), 256 * 1024);

			// Inbound payloads are handed to writeBuffer, which queues them for the input stream.
			final WebSocketClientHandler webSocketClientHandler = new WebSocketClientHandler(handshaker, this::writeBuffer, additionalInfo);

			InetSocketAddress remoteAddress = new InetSocketAddress(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : ssl ? 443 : 80);
			Pair<ProxyHandler, SocketAddress> proxyConf = configureProxy(uri);
			ChannelInitializer<SocketChannel> channelInitializer = new ChannelInitializer<SocketChannel>() {
				@Override
				public void initChannel(SocketChannel ch) {
					ChannelPipeline pipeline = ch.pipeline();
					final LinkedList<Pair<String, ChannelHandler>> handlers = new LinkedList<>();
					if (sslCtx != null) {
						// TLS comes first in the pipeline so the HTTP upgrade and all frames
						// travel encrypted. The host name lets the HTTPS endpoint check match the
						// certificate.
						handlers.add(Pair.of("ssl", sslCtx.newHandler(ch.alloc(), uri.getHost(), uri.getPort())));
					}
					handlers.add(Pair.of("codec", new HttpClientCodec()));
					// Joins the HTTP upgrade response into one message, up to 1,048,576 bytes, for
					// the handshaker.
					handlers.add(Pair.of("aggregator", new HttpObjectAggregator(1048576)));
					handlers.add(Pair.of("ws-handler", webSocketClientHandler));

					// Behind a proxy, the list goes to the proxy handler instead of the pipeline,
					// and only the proxy handler is added here.
					if (proxyConf != null) {
						ProxyHandler proxyHandler = proxyConf.getKey();
						proxyHandler.setHandlers(handlers);
						pipeline.addLast("proxyHandler", proxyHandler);
					} else {
						handlers.forEach(h -> pipeline.addLast(h.getKey(), h.getValue()));
					}
				}
			};

			clientBootstrap.handler(channelInitializer);

			final ChannelFuture future;
			if (proxyConf != null) {
				// The TCP connection goes to the proxy. The returned future is the proxy handler's
				// own, and the handshake is started from its listener only on success.
				final ChannelFuture connectFuture = clientBootstrap.connect(proxyConf.getRight());
				connectFuture.sync();
				future = proxyConf.getKey().getProxyConnect();
				future.addListener(f -> {
					if (f.isSuccess()) {
						webSocketClientHandler.startHandshake(future.channel());
					}
				});
			} else {
				future = clientBootstrap.connect(remoteAddress);
			}
			// Rethrows a connect failure, which the catch below turns into a RuntimeException.
			future.sync();

			// A server that never answers the upgrade fails the connection after
			// WAIT_FOR_WS_HANDSHAKE_TIMEOUT_SEC.
			if (!webSocketClientHandler.handshakeFuture().await(WAIT_FOR_WS_HANDSHAKE_TIMEOUT_SEC, TimeUnit.SECONDS)) {
				future.channel().close();
				throw new RuntimeException("Websocket handshake with " + uri + " timed out");
			}
			// await only says the future finished; sync rethrows if the handshake failed rather
			// than succeeded.
			this.channel = webSocketClientHandler.handshakeFuture().sync().channel();

			// A remote or local channel close runs close(), so blocked readers are woken and see
			// end of stream.
			channel.closeFuture().addListener(closeFuture -> {
				if (Netty4Utils.shouldDebugNettyTraffic(_log))
					_log.debug("{} close of stream detected - closing input stream {}",
							   additionalInfo,
							   inputStream.code
					);

				close();
			});

			if (Netty4Utils.shouldDebugNettyTraffic(_log))
				_log.debug("{}socket connected IN : {}, OUT : {}", additionalInfo, inputStream.code, outputStream.code, new Exception());
		} catch (Exception e) {
			// Connecting failed before the channel field was set, so close only marks the object
			// and input stream closed. Checked exceptions are replaced by a message naming the
			// URI.
			close();
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException("Could not connect to " + uri);
		}
	}

	/**
	 * Returns null when no proxy applies, which makes the caller connect straight to the endpoint.
	 */
	private Pair<ProxyHandler, SocketAddress> configureProxy(URI remoteAddress) throws URISyntaxException {
		if (remoteAddress.getScheme().equals("ws") || remoteAddress.getScheme().equals("wss")) {
			// ws and wss are mapped to http and https so the selector sees a scheme it has rules
			// for.
			String scheme = "ws".equals(remoteAddress.getScheme()) ? "http" : "https";
			remoteAddress = new URI(scheme, remoteAddress.getUserInfo(), remoteAddress.getHost(),
					remoteAddress.getPort(), remoteAddress.getPath(), remoteAddress.getQuery(), remoteAddress.getFragment());
		}
		List<Proxy> proxies = ProxySelector.getDefault().select(remoteAddress);
		if (proxies == null || proxies.isEmpty()) {
			return null;
		}

		// A list holding only DIRECT entries means no proxy.
		if (proxies.stream().allMatch(proxy -> proxy.type().equals(Proxy.Type.DIRECT))) {
			return null;
		}

		final Proxy proxy = proxies.get(0);
		if (proxies.size() > 1) {
			_log.warn("configureProxy - found multiple proxies, will use the first one - {}", proxy);
		}
		// The handler is aimed at the real endpoint, while the socket address is the proxy's own.
		return Pair.of(getProxyHandler(remoteAddress), fixSocketAddress(proxy.address()));
	}

	/**
	 * Text that starts with "/" is returned unchanged. Otherwise a new address is made from the
	 * host name and port, so an unresolved "proxy:8080" becomes a resolved one. Errors are logged
	 * and the original address is returned.
	 */
	private SocketAddress fixSocketAddress(SocketAddress address) {
		if (address == null) {
			return null;
		}

		try {
			if (address.toString().startsWith("/")) {
				return address;
			}

			// An address that is not an InetSocketAddress fails this cast and falls into the
			// catch.
			InetSocketAddress inetAddress = (InetSocketAddress) address;
			return new InetSocketAddress(inetAddress.getHostString(), inetAddress.getPort());
		} catch (Exception e) {
			_log.error("Failed to fix address: " + address.toString(), e);
			return address;
		}
	}

	/**
	 * Credentials come from system properties and are null when those are unset.
	 */
	private ProxyHandler getProxyHandler(URI remoteAddress) {
		final String proxyUser = System.getProperty("http.proxyUser");
		final String proxyPassword = System.getProperty("http.proxyPassword");
		// Same default port rule as the constructor: 443 for https, otherwise 80.
		int port = remoteAddress.getPort() != -1 ? remoteAddress.getPort() : "https".equals(remoteAddress.getScheme()) ? 443 : 80;
		InetSocketAddress target = new InetSocketAddress(remoteAddress.getHost(), port);
		return new ProxyHandler(target, proxyUser, proxyPassword, "proxyHandler");
	}

	/**
	 * Buffers written bytes and sends them as one binary frame per flush. Its methods are
	 * synchronized so the buffer and its reset stay consistent across writer threads.
	 */
	private class OurOutputStream extends OutputStream {
		int code = System.identityHashCode(this);
		private ByteArrayOutputStream delegate = new ByteArrayOutputStream();

		@Override
		public void write(byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		@Override
		public void close() throws IOException {
			this.delegate.close();
		}

		@Override
		public synchronized void write(int b) throws IOException {
			if (closed.get())
				throw new IOException(additionalInfo + "OUT " + code + " tows socket is closed");
			if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}OUT {} write", additionalInfo, code);
			delegate.write(b);

			// Single-byte writes are batched, so sixteen write(int) calls produce one 16-byte
			// frame.
			if (delegate.size() >= 16)
				flush();
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException {
			if (closed.get())
				throw new IOException(additionalInfo + "OUT " + code + " tows socket is closed");

			if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}OUT {} write {}", additionalInfo, code, len);
			delegate.write(b, off, len);

			// Array writes are sent at once, together with any bytes already buffered by
			// write(int).
			flush();
		}

		@Override
		public synchronized void flush() throws IOException {
			if (closed.get())
				throw new IOException(additionalInfo + "OUT " + code + " tows socket is closed");

			// The ByteArrayOutputStream's internal buffer is protected, so toByteArray() is the way to get its
			// contents; the stream is then reset so it does not keep filling up.
			if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}OUT {} flush ", additionalInfo, code);
			final byte[] bytes = delegate.toByteArray();
			delegate.reset();

			// send throws RuntimeException if the channel is no longer alive.
			send(bytes);

			if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}OUT {} sent {}", additionalInfo, code, bytes.length);
		}
	}

	/**
	 * Queue of received buffers consumed by blocking reads. size counts the unread queued bytes
	 * for available() and backpressure.
	 */
	public class OurInputStream extends InputStream {
		int code = System.identityHashCode(this);
		private final LinkedBlockingDeque<ByteBuffer> data = new LinkedBlockingDeque<>();
		private AtomicBoolean closed = new AtomicBoolean(false);

		/**
		 * A zero-length buffer queued on close to wake a reader blocked in take or poll.
		 */
		private final ByteBuffer EMPTY_MARKER = ByteBuffer.allocate(0);
		private AtomicInteger size = new AtomicInteger(0);
		private AtomicInteger sizeCheckCounter = new AtomicInteger(0);

		@Override
		public synchronized int read() throws IOException {
			try {
				// Blocks for up to soTimeout milliseconds, or indefinitely when it is 0.
				ByteBuffer take = waitForHeadBuffer();
				// Only the close marker is empty: empty frames are not queued.
				if (take == null || !take.hasRemaining()) {
					if (closed.get()) {
						return -1;
					}
					if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}IN {} read failed", additionalInfo, code);
					throw new IOException(additionalInfo + "IN " + code + "Read timeout");
				} else {
					byte b = take.get();
					// A partly read buffer goes back to the head so the next read continues in
					// order.
					returnBufferIfNotEmpty(take);
					return b & 0xFF;
				}
			} catch (InterruptedException e) {
				// An interrupt after close counts as end of stream, not an error.
				if (closed.get()) {
					return -1;
				} else {
					throw new IOException(e);
				}
			}
		}

		/**
		 * waitForHeadBuffer subtracted the whole buffer, so the remainder put back at the head is
		 * counted again.
		 */
		private void returnBufferIfNotEmpty(ByteBuffer take) {
			if (take.hasRemaining()) {
				data.addFirst(take);
				increaseSize(take);
			}
		}

		private void increaseSize(ByteBuffer take) {
			size.accumulateAndGet(take.remaining(), (left, right) -> left + right);
		}

		private void decreaseSize(ByteBuffer take) {
			if (take != null)
				size.accumulateAndGet(take.remaining(), (left, right) -> left - right);
		}

		/**
		 * Returns null when the stream is closed and drained, or soTimeout expires. Reaching an empty
		 * queue resumes channel reads that addData paused.
		 */
		private ByteBuffer waitForHeadBuffer() throws InterruptedException {
			ByteBuffer take = null;
			// Tries a non-blocking poll first. Only an empty queue on an open stream resumes
			// paused reads and then blocks.
			if (null == (take = data.poll()) && !closed.get()) {
				if (inboundBlocked.compareAndSet(true, false)) {
					if (Netty4Utils.shouldDebugNettyTraffic(_log))
						_log.debug("{}IN  {} setting inbound chanel readable",
								   additionalInfo, code);
					Netty4Utils.resumeChannelReadability(channel);
				}
				if (Netty4Utils.shouldDebugNettyTraffic(_log))
					_log.debug("{}IN  {} trying to read for {} millis", additionalInfo, code, soTimeout);
				if (soTimeout > 0) {
					take = data.poll(soTimeout, TimeUnit.MILLISECONDS);
				} else {
					take = data.take();
				}

			}

			// Bytes leave the count as their buffer leaves the queue.
			if (take != null)
				decreaseSize(take);
			return take;
		}

		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			if (len == 0)
				return 0;
			try {
				ByteBuffer take = waitForHeadBuffer();
				if (take == null || !take.hasRemaining()) {
					if (closed.get()) {
						return -1;
					}
					if (Netty4Utils.shouldDebugNettyTraffic(_log))
						_log.debug("{}IN {} read(byte[], int off, int len) failed, len={}", additionalInfo, code, len);
					throw new IOException("Read timeout on " + channel);
				} else {
					int result = 0;
					while (take != null && len > 0) {
						// Example: queued buffers of 3 and 10 bytes with len 5. The first pass
						// copies 3 and polls the 10-byte buffer, leaving len 2. The second pass
						// copies 2 and puts the remaining 8 back, so the call returns 5.
						if (take.remaining() >= len) {
							take.get(b, off, len);
							result += len;
							returnBufferIfNotEmpty(take);
							take = null;
						} else {
							final int remaining = take.remaining();
							take.get(b, off, remaining);
							off += remaining;
							len -= remaining;
							result += remaining;
							// decreaseSize ignores null, which poll returns when the queue runs
							// dry.
							take = data.poll();
							decreaseSize(take);
						}
					}

					if (Netty4Utils.shouldDebugNettyTraffic(_log))
						_log.debug("{}IN  {} read {}", additionalInfo, code, result);
					return result;
				}
			} catch (InterruptedException e) {
				if (closed.get()) {
					return -1;
				} else {
					throw new IOException(e);
				}
			}
		}

		@Override
		public int available() {
			// Counts queued bytes, including what is left of a partly read head buffer. It never
			// blocks.
			return size.get();
		}

		@Override
		public synchronized int read(byte[] b) throws IOException {
			return read(b, 0, b.length);
		}

		@Override
		public synchronized long skip(long n) throws IOException {
			if (Netty4Utils.shouldDebugNettyTraffic(_log))
				_log.debug("{}IN  {} skipping {} bytes", additionalInfo, code, n);
			// InputStream.skip reads into a scratch array through read(byte[], int, int), so it
			// blocks and times out like read.
			final long skip = super.skip(n);
			if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}IN  {} skip", additionalInfo, code);
			return skip;
		}

		@Override
		public void close() {
			closeStream();
		}

		private void closeStream() {
			closed.set(true);
			// The marker is queued only when nothing is left to read. With data left, readers
			// drain it first and then get null back, which reads as -1 because closed is set.
			if (available() == 0) {
				try {
					if (!data.offer(EMPTY_MARKER, 50, TimeUnit.MILLISECONDS)) {
						_log.warn("Failed to add EMPTY_MARKER to queue, space is not available");
					}
				} catch (InterruptedException e) {

				}
			}
		}

		public void addData(ByteBuffer buffer) {
			if (Netty4Utils.shouldDebugNettyTraffic(_log))
				_log.debug("{}IN {} add data {}", additionalInfo, code, buffer.remaining());
			// Counted before it is queued: a reader may take and drain it at once.
			increaseSize(buffer);
			data.addLast(buffer);

			if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("{}IN {} data added", additionalInfo, code);
			// Past the limit, channel reads pause until a reader empties the queue.
			if (size.get() > inBufferSize) {
				if (inboundBlocked.compareAndSet(false, true)) {
					_log.warn("{}IN  {} setting inbound chanel not readable", additionalInfo, code);
					Netty4Utils.pauseChannelReadability(channel);
				}

				if (Netty4Utils.shouldDebugNettyTraffic(_log))
					_log.debug("{}IN {} buffer size if already {}", additionalInfo, code, inBufferSize);
			}

			// Sums the queued buffers directly instead of using size. Past twice the limit it
			// throws BufferOverflowException to the handler callback that called writeBuffer.
			final int[] sum = {0};
			data.forEach(d -> {
				sum[0] += d.remaining();
			});
			if (sum[0] > 2 * inBufferSize) {
				_log.error("{}IN  {} chanel [{}] - buffer overflow, current size in bytes: {}",
						additionalInfo,
						code,
						channel,
						sum[0]);
				throw new BufferOverflowException();
			}
		}

	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public boolean isConnected() {
		return alive();
	}

	public boolean isClosed() {
		return !alive();
	}

	private void writeBuffer(ByteBuf buff) {
		// An empty frame carries no bytes; queued, it would read as the close marker.
		if (buff.isReadable())
			inputStream.addData(ByteBuffer.wrap(ByteBufUtil.getBytes(buff)));
	}

	/**
	 * Each call sends one binary frame. A failed write is only logged by the listener, not thrown
	 * to the caller.
	 */
	public void send(byte[] bytes) {
		if (alive()) {
			ByteBuf binaryData = Unpooled.wrappedBuffer(bytes);
			final BinaryWebSocketFrame binaryFrame = new BinaryWebSocketFrame(binaryData);
			writeAndFlushChannel(binaryFrame);
		} else {
			throw new RuntimeException(additionalInfo + " OUT tows socket is closed");
		}
	}

	/**
	 * Returns the write future, with a listener that logs whether the frame was sent.
	 */
	private ChannelFuture writeAndFlushChannel(Object msg) {
		final ChannelFuture future = channel.writeAndFlush(msg);
		future.addListener(l -> {
			if (l.isSuccess()) {
				if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("Sent a BinaryWebSocketFrame " + msg);
			} else {
				_log.error("{} Failed to send a BinaryWebSocketFrame {}", additionalInfo, msg);
			}
		});

		return future;
	}

	public boolean alive() {
		return !closed.get() && channel != null && channel.isOpen();
	}

	public void close() {
		// compareAndSet makes the body run once. The closeFuture listener calling close again
		// after the channel closes does nothing.
		if (closed.compareAndSet(false, true)) {
			inputStream.closeStream();
			if (channel != null) {
				try {
					if (Netty4Utils.shouldDebugNettyTraffic(_log)) _log.debug("closing tows socket from {}", channel.localAddress());
					// The close frame is written before the channel closes, but its delivery is
					// not awaited.
					channel.writeAndFlush(new CloseWebSocketFrame());
					channel.close();
					// Blocks the caller until the channel has closed. An interrupt ends the wait
					// without any error being reported.
					channel.closeFuture().sync(); // make sure channel is closed before continue
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Supplies the trust managers from GlobalTrustConf for the TLS context and ignores any key
	 * store or parameters passed to init.
	 */
	private static class PreconfiguredTrustManagerFactory extends SimpleTrustManagerFactory {
		@Override
		protected void engineInit(KeyStore keyStore) {
		}

		@Override
		protected void engineInit(ManagerFactoryParameters managerFactoryParameters) {
		}

		@Override
		protected TrustManager[] engineGetTrustManagers() {
			return GlobalTrustConf.instance().getTrustManagers();
		}
	}

	/**
	 * Read timeout in milliseconds for the input stream. The default 0 makes reads wait
	 * indefinitely.
	 */
	private int soTimeout = 0;

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

}
