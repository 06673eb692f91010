package com.torlelin.cloudagent.api;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.remoting.httpinvoker.HttpComponentsHttpInvokerRequestExecutor;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * Sets up clients of the agent's remote services and sockets through the agent's forwarder.
 */
public class AgentManagementClientFactory {

    /**
     * Gives the factory a pooled HttpClient executor and creates the proxy, so getObject() can be
     * called right after.
     */
    public static void configureService(HttpInvokerProxyFactoryBean factory, int soTimeout, int maxTotalConnections,
                                        int maxConnectionsPerRoute, int connectTimeout, boolean soKeepAlive) {
        Registry<ConnectionSocketFactory> socketFactories = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new SSLConnectionSocketFactory(GlobalTrustConf.instance().getSslContext()))
                .build();
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(socketFactories);
        connectionManager.setMaxTotal(maxTotalConnections);
        connectionManager.setDefaultMaxPerRoute(maxConnectionsPerRoute);
        connectionManager.setDefaultSocketConfig(SocketConfig.custom()
                .setSoTimeout(soTimeout)
                .setSoKeepAlive(soKeepAlive)
                .build());

        HttpComponentsHttpInvokerRequestExecutor executor = new HttpComponentsHttpInvokerRequestExecutor(
                HttpClientBuilder.create().setConnectionManager(connectionManager).build());
        executor.setConnectTimeout(connectTimeout);
        executor.setReadTimeout(soTimeout);
        factory.setHttpInvokerRequestExecutor(executor);
        factory.afterPropertiesSet();
    }

    /**
     * The socket is connected to the agent's forwarding port; tells the agent, in one line, the
     * port to forward this connection to.
     */
    public static Socket configureForwarderSocket(Socket socket, int targetPort) throws IOException {
        return writeForwardLine(socket, Integer.toString(targetPort));
    }

    /**
     * As above, for the given device: the line holds the port and the udid.
     */
    public static Socket configureForwarderSocket(Socket socket, int targetPort, String udid) throws IOException {
        return writeForwardLine(socket, targetPort + " " + udid);
    }

    private static Socket writeForwardLine(Socket socket, String line) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        return socket;
    }
}
