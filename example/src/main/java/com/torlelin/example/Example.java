/*
 * Drives the client libraries step by step against running services, whose host:port addresses
 * come from the arguments or from local defaults. It reads the cloud server version and creates,
 * then removes, an EHM session. It then uploads a temporary file to the agent and reads once from
 * a device screen stream. Last, it runs a network recording cycle on the NV server and a shell
 * command. Apart from the shared addresses, no step uses the result of another, and each step that
 * talks to a service needs that service to be reachable.
 */
package com.torlelin.example;

import com.torlelin.cloudagent.api.AndroidScreenClient;
import com.torlelin.cloudagent.api.CloudNvApi;
import com.torlelin.cloudagent.api.CloudNvRecordingType;
import com.torlelin.cloudagent.api.UploadFileLogic;
import com.torlelin.cloudserver.api.CloudServerClientFactory;
import com.torlelin.ehm.api.Ehm2CloudConnectionInfo;
import com.torlelin.ehm.api.EhmClientFactory;
import com.torlelin.ehm.api.EhmFacade;
import com.torlelin.ehm.api.EhmSessionInfo;
import com.torlelin.ehm.api.ExecutionType;
import com.torlelin.service.common.ServiceUri;

import java.io.BufferedInputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

import utils.ShellExecution;

/**
 * Uses the library as a caller would, one step a line. Arguments: the addresses (host:port) of the
 * cloud server, the EHM service, the agent and the NV proxy server, as the stand-ins print them.
 */
public class Example {

    /**
     * DEVICE names the device for the EHM session and the screen stream, and DEVICE_IP names it to
     * the network recording calls.
     */
    private static final String DEVICE = "emulator-5554";
    private static final String DEVICE_IP = "127.0.0.5";

    public static void main(String[] args) throws Exception {
        String[] cloud = address(args, 0, "127.0.0.1:18081");
        String[] ehmAddress = address(args, 1, "127.0.0.1:18082");
        String[] agent = address(args, 2, "127.0.0.1:18083");
        String[] nvAddress = address(args, 3, "127.0.0.1:18085");

        CloudServerClientFactory.setCredentials("admin", "admin-pass");
        String version = CloudServerClientFactory.create(cloud[0], Integer.parseInt(cloud[1])).getVersion();
        System.out.println("cloud server version: " + version);

        EhmFacade ehm = EhmClientFactory.create(ehmAddress[0], Integer.parseInt(ehmAddress[1]), 10000, false);
        ehm.createStaForSessionId(new EhmSessionInfo(agent[0], Integer.parseInt(agent[1]), DEVICE, "example-session",
                "admin", 1L, 256, ExecutionType.APPIUM_GRID, null, new Properties()), new Ehm2CloudConnectionInfo());
        // The count is taken before removal, so the printout can show the size both before and
        // after.
        int sessions = ehm.getAllSessions().size();
        // Removal uses the same session id and device that were passed to createStaForSessionId.
        ehm.removeStaBySessionId("example-session", DEVICE);
        System.out.println("EHM sessions after create: " + sessions + ", after remove: " + ehm.getAllSessions().size());

        File file = File.createTempFile("example", ".txt");
        // The temporary file is removed when the JVM exits, after the upload has read it.
        file.deleteOnExit();
        Files.write(file.toPath(), "uploaded by the example".getBytes());
        String path = new UploadFileLogic(agent[0], Integer.parseInt(agent[1]), false).upload(file);
        System.out.println("uploaded file stored at: " + path);

        try (BufferedInputStream screen = new AndroidScreenClient(new URI("http://" + agent[0] + ":" + agent[1]))
                .open(DEVICE, 50, 100)) {
            // A single read returns at most 4096 bytes, or -1 if the stream has already ended, and
            // try-with-resources then closes it.
            System.out.println("screen stream: " + screen.read(new byte[4096]) + " bytes read after the header");
        }

        ServiceUri nv = new ServiceUri("http", nvAddress[0], Integer.parseInt(nvAddress[1]), "");
        // The recording calls run in order: start, stop, read the file, then delete it, all on the
        // same device and PCAP type.
        CloudNvApi.startNetworkRecording(nv, DEVICE_IP, CloudNvRecordingType.PCAP);
        CloudNvApi.stopNetworkRecording(nv, DEVICE_IP, CloudNvRecordingType.PCAP);
        String pcap = CloudNvApi.readNetworkRecordingFile(nv, DEVICE_IP, CloudNvRecordingType.PCAP);
        CloudNvApi.deleteNetworkRecording(nv, DEVICE_IP, CloudNvRecordingType.PCAP);
        System.out.println("PCAP recording downloaded to: " + pcap);

        String output = ShellExecution.runCommand("echo hello from the shell", ShellExecution.OsType.LINUX, true, null);
        // trim drops the newline that echo adds.
        System.out.println("shell command output: " + output.trim());
    }

    private static String[] address(String[] args, int index, String defaultAddress) {
        return (args.length > index ? args[index] : defaultAddress).split(":");
    }
}
