/*
 * Creates sockets for one configured agent host. Connections aimed at that host are redirected to
 * remotePort and then passed to AgentManagementClientFactory to become forwarder sockets; other
 * hosts get ordinary sockets. The String-host createSocket asks the system ProxySelector for a
 * proxy. When it finds one, it connects through that proxy; in secured mode this means sending an
 * HTTP CONNECT and layering TLS over the tunnel. Otherwise it connects directly with the delegate
 * factory. The InetAddress and local-bind overloads skip the proxy lookup, and the remote address
 * is resolved once at construction for address comparisons.
 */
package com.torlelin.cloudagent.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket factory that connects to the given remote host (directly or through a system proxy)
 * and, for connections targeting that host, configures the socket as an agent forwarder socket.
 */
@Deprecated
public class AgentTargetedSocketFactory extends SocketFactory {
    public static final Logger _log = LoggerFactory.getLogger(AgentTargetedSocketFactory.class);
    private final String remoteHost;
    private final int remotePort;
    private final InetAddress address;
    /**
     * Connect timeout in milliseconds, 60 seconds. It is used for direct and forwarded connects;
     * the secured proxy connect in createConnectedTunnel calls connect without a timeout.
     */
    private final int defaultConnectionTimeout = 60 * 1000;
    /**
     * This is the SSL factory from GlobalTrustConf when secured, or the platform default
     * otherwise. It makes the sockets for direct connects and, when secured, wraps the proxy
     * tunnel.
     */
    private final SocketFactory delegate;
    /**
     * A null or empty value selects the forwarder setup that takes no udid.
     */
    private final String udid;
    private final boolean secured;

    public AgentTargetedSocketFactory(final String remoteHost,
                                      final int remotePort,
                                      final boolean secured) {
        // Passes an empty udid, which configureForwarderSocket treats as absent.
        this(remoteHost, remotePort, secured, "");
    }

    public AgentTargetedSocketFactory(final String remoteHost,
                                      final int remotePort,
                                      final boolean secured,
                                      final String udid) {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
        this.secured = secured;
        if (secured) {
            // createConnectedTunnel casts delegate to SSLSocketFactory only on this secured path.
            delegate = GlobalTrustConf.instance().getSslSocketFactory();
        } else {
            delegate = getDefault();
        }

        try {
            // Resolved once; the InetAddress overloads compare against this single address. A name
            // that cannot be resolved fails construction with IllegalStateException rather than an
            // IOException.
            address = InetAddress.getByName(remoteHost);
        } catch (final UnknownHostException e) {
            throw new IllegalStateException("remote host " + remoteHost + " unknown", e);
        }

        this.udid = udid;
    }

    /**
     * Forwards on an exact, case-insensitive match with remoteHost; otherwise it resolves the name
     * and compares the host name of each address found.
     */
    private boolean shouldForward(final String hostname) {
        if (hostname.equalsIgnoreCase(remoteHost)) {
            return true;
        }

        try {
            // For an IP literal, getHostName does a reverse lookup, so a literal that maps back to
            // remoteHost is also forwarded.
            InetAddress[] addr = InetAddress.getAllByName(hostname);
            for (InetAddress inetAddress : addr) {
                if (inetAddress.getHostName().equalsIgnoreCase(remoteHost)) {
                    return true;
                }
            }

            return false;
        } catch (final UnknownHostException e) {
            _log.warn("cannot get addr from hostName", e);
            // An unresolvable host counts as not forwarded, so createSocket connects to it at its
            // own port.
            return false;
        }
    }

    private boolean shouldForward(final InetAddress addr) {
        // InetAddress.equals compares IP addresses, so only the address resolved in the
        // constructor matches, not other addresses of the same host.
        return addr.equals(address);
    }

    /**
     * With http.agent unset the result is "Java/" plus the java.version property; otherwise it is
     * http.agent, a space, then that same string.
     */
    private String javaHttpAgentStr() {
        String javaVersion = System.getProperty("java.version");
        String httpAgent = System.getProperty("http.agent");
        if (httpAgent == null) {
            httpAgent = "Java/" + javaVersion;
        } else {
            httpAgent = httpAgent + " Java/" + javaVersion;
        }
        return httpAgent;
    }

    /**
     * Sends CONNECT host:port over a socket already connected to the proxy, then reads the reply
     * up to its blank line. Throws IOException on early end of stream or when the status line
     * lacks the success text.
     */
    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
        String tunnelUserName = System.getProperty("http.proxyUser");
        String tunnelPassword = System.getProperty("http.proxyPassword");
        OutputStream out = tunnel.getOutputStream();
        String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\n" +
                "User-Agent: " +
                javaHttpAgentStr();
        // Basic proxy authentication is added only when both properties are set; its value is
        // base64 of user:password.
        if ((tunnelUserName != null) && (tunnelPassword != null)) {
            Base64.Encoder enc = Base64.getEncoder();
            String encodedPassword = enc.encodeToString((tunnelUserName + ":" + tunnelPassword).getBytes());
            msg += "\nProxy-Authorization: Basic " + encodedPassword;
        }
        msg += "\nContent-Length: 0";
        msg += "\nPragma: no-cache";
        // The blank line ends the header block, telling the proxy the request is complete.
        msg += "\r\n\r\n";
        // The regex hides the base64 credential before the request is logged.
        _log.debug(msg.replaceAll("Proxy-Authorization: Basic \\S+", "Proxy-Authorization: Basic ***"));
        byte[] b;
        try {
            b = msg.getBytes("ASCII7");
        } catch (final UnsupportedEncodingException ignored) {/* If ASCII7 isn't there, fall back to the default charset */
            b = msg.getBytes();
        }
        out.write(b);
        out.flush();

        /* Store the reply status line so a detailed error message can be
         * created if something goes wrong. The stored length is limited in
         * case the reply has no newline.
         */
        byte[] reply = new byte[200];
        int replyLen = 0;
        int newlinesSeen = 0;
        boolean headerDone = false;        /* Done on first newline */

        InputStream in = tunnel.getInputStream();
        // Reads one byte at a time, so every byte after the reply header stays on the stream for
        // the TLS layer. CR is skipped and any other byte resets the count, so the loop ends at
        // the first empty line. Only bytes before the first LF are kept, at most 200.
        while (newlinesSeen < 2) {
            int i = in.read();
            if (i < 0) {
                throw new IOException("Unexpected EOF from Proxy");
            }
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                if (!headerDone && replyLen < reply.length) {
                    reply[replyLen++] = (byte) i;
                }
            }
        }

        // Example: the reply "HTTP/1.0 200 Connection established\r\n\r\n" stores "HTTP/1.0 200
        // Connection established", which passes the check below.
        String replyStr;
        try {
            replyStr = new String(reply, 0, replyLen, "ASCII7");
        } catch (final UnsupportedEncodingException ignored) {/* If ASCII7 isn't there, fall back to the default charset */
            replyStr = new String(reply, 0, replyLen);
        }

        // The check ignores case, but only a status line containing "200 connection established"
        // passes. Any other reply throws, and the caller closes the tunnel.
        if (replyStr.toLowerCase().indexOf("200 connection established") == -1) {
            _log.error(replyStr);
            throw new IOException("Unable to tunnel through "
                    + ". Proxy returns\"" +
                    replyStr + "\"");
        }
        _log.debug("tunneling hanshake was successful");
    }


    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected delegate socket. The InetAddress and local-bind overloads use it,
        // so when secured their sockets are TLS sockets connected directly, without a proxy.
        return delegate.createSocket();
    }


    /**
     * Returns null only for a null proxy; createSocket calls it only with a non-null one.
     */
    private Socket createConnectedTunnel(Proxy proxy, String host, int port) throws IOException {
        if (proxy != null) {
            Socket tunnel = new Socket(proxy);


            // Secured mode connects to the proxy itself and opens the path to host:port with
            // CONNECT. TLS is then layered over the tunnel with autoClose true, so closing the TLS
            // socket also closes the tunnel.
            if (secured) {
                tunnel.connect(proxy.address());
                try {
                    doTunnelHandshake(tunnel, host, port);
                } catch (final IOException e) {
                    // Closes the tunnel here because no socket reaches the caller to close after a
                    // failed handshake.
                    tunnel.close();
                    throw e;
                }
                tunnel = ((SSLSocketFactory) delegate).createSocket(tunnel, host, port, true);
                ((SSLSocket) tunnel).addHandshakeCompletedListener(new HandshakeCompletedListener() {
                    @Override
                    public void handshakeCompleted(HandshakeCompletedEvent event) {
                        _log.debug("Handshake Finished!");
                        _log.trace("\t CipherSuite :" + event.getCipherSuite());
                        _log.trace("\t SessionId: " + event.getSession());
                        _log.trace("\t PeerHost: " + event.getSession().getPeerHost());
                    }
                });

            } else {
                // Without TLS the proxy-backed socket connects straight to the destination, and
                // the Socket implementation handles routing through the proxy.
                InetSocketAddress destination = new InetSocketAddress(host, port);
                tunnel.connect(destination, defaultConnectionTimeout);
            }

            return tunnel;
        }

        return null;
    }

    private Proxy createProxy(String host) {
        // The proxy password is masked in the logged copy of the system properties.
        Properties sysProps = (Properties) System.getProperties().clone();
        sysProps.computeIfPresent("http.proxyPassword", (key, value) -> "***");
        _log.trace("in com.torlelin.cloudagent.api.AgentTargetedSocketFactory.createProxy - sys props: {}",
                sysProps);
        final String scheme = secured ? "https" : "http";
        try {
            _log.trace("in AgentTargetedSocketFactory.createProxy - setting java.net.useSystemProxies to true");
            // Sets this JVM-wide property on every call, so other code in the process that reads
            // it sees true afterwards.
            System.setProperty("java.net.useSystemProxies", "true");
            List<Proxy> proxies = ProxySelector.getDefault().select(new URI(scheme, host, null, null));
            if (proxies == null || proxies.isEmpty()) {
                _log.trace("in AgentTargetedSocketFactory.createProxy - no proxies");
                return null;
            }

            if (proxies.stream().allMatch(proxy -> proxy.type().equals(Proxy.Type.DIRECT))) {
                _log.trace("in AgentTargetedSocketFactory.createProxy - all proxies are direct");
                return null;
            }

            // Only the first entry is used, so a DIRECT first entry means no proxy even when later
            // entries are proxies.
            if (proxies.size() > 1) {
                _log.warn("in AgentTargetedSocketFactory.createProxy - found multiple proxies, will use the first one");
            }

            Proxy proxy = proxies.get(0);
            if (proxy.type().equals(Proxy.Type.DIRECT)) {
                _log.trace("in AgentTargetedSocketFactory.createProxy - non-direct proxies found, but the first one is direct so not using proxy");
                return null;
            }

            _log.trace("in AgentTargetedSocketFactory.createProxy - returning {}", proxy);
            return proxy;
        } catch (final URISyntaxException e) {
            // shouldn't happen
            _log.warn("in AgentTargetedSocketFactory.createProxy - proxy detection issue for {}", host, e);
            return null;
        }
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        // A forwarded host is connected at remotePort and the port argument only reaches the
        // forwarder setup; any other host is connected at port.
        final boolean forward = shouldForward(host);
        // Example: with remoteHost "agent" and remotePort 8443, createSocket("agent", 5037)
        // connects to agent:8443 and sets up forwarding to 5037, while createSocket("other", 80)
        // connects to other:80.
        final int connectPort = forward ? remotePort : port;
        // The proxy lookup runs for every host, forwarded or not.
        Proxy proxy = createProxy(host);
        Socket socket;
        if (proxy != null) {
            socket = createConnectedTunnel(proxy, host, connectPort);
        } else {
            // When secured, delegate makes a TLS socket, so a direct connection is encrypted up to
            // connectPort.
            socket = delegate.createSocket();
            InetSocketAddress destination = new InetSocketAddress(host, connectPort);
            socket.connect(destination, defaultConnectionTimeout);
        }

        // Forwarder setup runs only after the socket is connected, on both the proxy and direct
        // paths.
        return forward ? configureSocket(port, socket) : socket;
    }

    /**
     * If setup fails, the connected socket is closed before the exception is rethrown. Errors from
     * close are ignored so the original exception is kept.
     */
    private Socket configureSocket(int port, Socket socket) throws IOException {
        try {
            return configureForwarderSocket(port, socket);
        } catch (final IOException e) {
            try {
                socket.close();
            } catch (final Exception ignored) {
            }
            throw e;
        }
    }

    private Socket configureForwarderSocket(final int targetPort, final Socket socket) throws IOException {
        if (null != udid && !udid.isEmpty()) {
            // The udid variant is used only for a non-null, non-empty udid.
            return AgentManagementClientFactory.configureForwarderSocket(socket, targetPort, udid);
        } else {
            return AgentManagementClientFactory.configureForwarderSocket(socket, targetPort);
        }
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
        if (shouldForward(host)) {
            Socket socket = createSocket();
            // Bind must come before connect, so the local address is set first.
            socket.bind(new InetSocketAddress(localHost, localPort));
            socket.connect(new InetSocketAddress(host, remotePort), defaultConnectionTimeout);
            return configureSocket(port, socket);
        }

        // Non-forwarded hosts use the platform default factory rather than delegate, so they get
        // plain sockets even when secured.
        return SocketFactory.getDefault().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        // Matching is by equality with the address resolved in the constructor, not by name.
        if (shouldForward(host)) {
            Socket socket = createSocket();
            socket.connect(new InetSocketAddress(host, remotePort), defaultConnectionTimeout);
            return configureSocket(port, socket);
        }

        return SocketFactory.getDefault().createSocket(host, port);
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
                               final int localPort) throws IOException {
        if (shouldForward(address)) {
            Socket socket = createSocket();
            socket.bind(new InetSocketAddress(localAddress, localPort));
            socket.connect(new InetSocketAddress(address, remotePort), defaultConnectionTimeout);
            return configureSocket(port, socket);
        }

        return SocketFactory.getDefault().createSocket(address, port, localAddress, localPort);
    }
}
