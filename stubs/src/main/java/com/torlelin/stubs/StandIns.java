/*
 * Starts the stand-ins for the servers the library talks to (see README), on this machine's loopback
 * address. Arguments: the ports of the cloud server, the EHM service, the agent, the agent's forwarder and
 * the NV proxy server (0 picks a free one).
 */
package com.torlelin.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

public class StandIns {

    public static final String HOST = "127.0.0.1";
    public static final String DEVICE = "emulator-5554";

    /**
     * An HTTP server on the loopback address; port 0 picks a free one.
     */
    public static HttpServer startHttpServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * Spring's HTTP invoker export of a service, as a handler of the JDK's HTTP server.
     */
    static <T> SimpleHttpInvokerServiceExporter exporter(Class<T> serviceInterface, T service) {
        SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
        exporter.setServiceInterface(serviceInterface);
        exporter.setService(service);
        exporter.afterPropertiesSet();
        return exporter;
    }

    private static int port(String[] args, int index, int defaultPort) {
        return args.length > index ? Integer.parseInt(args[index]) : defaultPort;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        HttpServer cloud = startHttpServer(port(args, 0, 18081));
        new CloudServerStandIn().export(cloud);
        System.out.println("cloud server: " + HOST + ":" + cloud.getAddress().getPort());

        HttpServer ehm = startHttpServer(port(args, 1, 18082));
        new EhmStandIn().export(ehm);
        System.out.println("EHM service: " + HOST + ":" + ehm.getAddress().getPort());

        Path files = Files.createTempDirectory("agent-files");
        AgentStandIn agent = new AgentStandIn(files, Collections.singleton(DEVICE));
        int agentPort = agent.startHttp(port(args, 2, 18083));
        System.out.println("agent: " + HOST + ":" + agentPort + ", WebSocket ws://" + HOST + ":" + agentPort
                + AgentStandIn.WEBSOCKET_PATH + ", device " + DEVICE + ", files in " + files);
        System.out.println("agent forwarder: " + HOST + ":" + agent.startForwarder(port(args, 3, 18084)));

        HttpServer nv = startHttpServer(port(args, 4, 18085));
        new NvProxyStandIn().export(nv);
        System.out.println("NV proxy server: " + HOST + ":" + nv.getAddress().getPort());
    }
}
