/*
 * Drives network recordings on a proxy server over REST: static methods start, stop, delete, query
 * and download either a PCAP capture or HAR statistics for one device IP. Every public operation
 * funnels into the five-argument sendRequestToNvProxyServer. That method serializes an optional
 * JSON body, builds an OkHttp request and runs it while holding a per-server lock, so calls to the
 * same ServiceUri run one at a time. PCAP endpoints carry the device IP in the URL path, while HAR
 * endpoints send a Classification built from the IP as the body. Failures reach callers as
 * RuntimeException, except in deleteNetworkRecording, which only logs request failures.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.nvproxyserver.api.Classification;
import com.torlelin.nvproxyserver.api.HttpStatsAndModSessionDef;
import com.torlelin.service.common.ServiceUri;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudNvApi {

    /**
     * Shared by all calls. callTimeout bounds the whole exchange, including reading the response
     * body or copying it to a file, so any call longer than 3 seconds ends in an exception.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .callTimeout(Duration.ofMillis(3000))
            .build();

    /**
     * Holds one lock object per ServiceUri key, created on first use and never removed, so
     * requests to one server are serialized while requests to different servers can overlap.
     */
    private static final Map<ServiceUri, Object> httpCallLocks = new ConcurrentHashMap<>();

    /**
     * Map entries whose value is null are left out of the JSON bodies.
     */
    private static final ObjectMapper mapper = new ObjectMapper().configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);

    private static Logger log = LoggerFactory.getLogger(CloudNvApi.class);

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");


    private static Classification getClassificationArgFor(String deviceIP) {
        Classification c = new Classification();
        c.setSrcIp(deviceIP);
        c.setDstPort(Arrays.asList("80","443"));
        c.setDstIp("");
        return c;
    }

    /**
     * PCAP posts to a path with no body; the send method turns the missing POST body into an empty
     * map, which is sent as {}. HAR sends a session definition with transparent proxy and stats
     * collection on and content saving off. A null type throws NullPointerException at the switch.
     */
    public static void startNetworkRecording(ServiceUri nvServerProxyRest,String deviceIP,CloudNvRecordingType type) {

        switch (type) {

            case PCAP:
                sendRequestToNvProxyServer(nvServerProxyRest,"/api/pcap/" + deviceIP + "/start","POST");
                break;
            case HAR:
                HttpStatsAndModSessionDef arg = new HttpStatsAndModSessionDef();
                arg.setClassification(getClassificationArgFor(deviceIP));
                arg.setTransparentProxy(true);
                arg.setCollectHttpStats(true);
                arg.setHttpStatsSaveContent(false);
                sendRequestToNvProxyServer(nvServerProxyRest,"/api/httpstats/start","POST",arg);
                break;
            default:
                throw new IllegalArgumentException("type should be pcap or har");
        }
    }

    public static void stopNetworkRecording(ServiceUri nvServerProxyRest,String deviceIP,CloudNvRecordingType type) {

        switch (type) {

            case PCAP:
                sendRequestToNvProxyServer(nvServerProxyRest,"/api/pcap/" + deviceIP + "/stop","POST");
                break;
            case HAR:
                // Stopping HAR sends only the Classification, not the session definition used to
                // start it.
                sendRequestToNvProxyServer(nvServerProxyRest,"/api/httpstats/stop","POST",getClassificationArgFor(deviceIP));
                break;
            default:
                throw new IllegalArgumentException("type should be pcap or har");
        }
    }

    /**
     * Any failure of the request itself, including a non-2xx reply, is logged at debug level and
     * swallowed. An unknown type still throws.
     */
    public static void deleteNetworkRecording(ServiceUri nvServerProxyRest, String deviceIP, CloudNvRecordingType type) {
        switch (type) {
            case PCAP:
                try {
                    sendRequestToNvProxyServer(nvServerProxyRest,"/api/pcap/" + deviceIP + "/delete","POST");
                } catch (Exception e) {
                    log.debug("in deleteNetworkRecording - {}",e.getMessage());
                }
                break;
            case HAR:
                try {
                    sendRequestToNvProxyServer(nvServerProxyRest,"/api/httpstats/delstatsdir","POST",getClassificationArgFor(deviceIP));
                } catch (Exception e) {
                    log.debug("in deleteNetworkRecording - {}",e.getMessage());

                }
                break;
            default:
                throw new IllegalArgumentException("type should be pcap or har");
        }
    }

    /**
     * Reports true if either recording is running. HAR is queried only when PCAP reports false,
     * and an exception from either query propagates.
     */
    public static boolean isNetworkRecordingRunning(ServiceUri nvServerProxyRest, String deviceIP) {
        return isNetworkRecordingRunning(nvServerProxyRest, deviceIP, CloudNvRecordingType.PCAP) || isNetworkRecordingRunning(nvServerProxyRest, deviceIP, CloudNvRecordingType.HAR);
    }

    /**
     * The reply body is compared case-insensitively with "true"; any other text, including an
     * empty body, yields false.
     */
    public static boolean isNetworkRecordingRunning(ServiceUri nvServerProxyRest, String deviceIP, CloudNvRecordingType type) {

        switch (type) {
            case PCAP:
                String pcapStatus = sendRequestToNvProxyServer(nvServerProxyRest,"/api/pcap/" + deviceIP + "/status","GET");
                return "true".equalsIgnoreCase(pcapStatus);
            case HAR:
                String harStatus = sendRequestToNvProxyServer(nvServerProxyRest,"/api/httpstats/isrunning","POST",getClassificationArgFor(deviceIP));
                return "true".equalsIgnoreCase(harStatus);
            default:
                throw new UnsupportedOperationException("supported types are HAR and PCAP");
        }
    }

    /**
     * Sends no body; for POST the full method substitutes an empty JSON object.
     */
    public static String sendRequestToNvProxyServer(ServiceUri nvServerProxyRest, String url, String methodName) {
        return sendRequestToNvProxyServer(nvServerProxyRest,url,methodName,null);
    }

    /**
     * Returns the response body as text, because no dump file is given.
     */
    public static String sendRequestToNvProxyServer(ServiceUri nvServerProxyRest, String url, String methodName, Object requestBodyObject) {
        return sendRequestToNvProxyServer(nvServerProxyRest,url,methodName,requestBodyObject,null);
    }

    /**
     * Returns the response body as text, or the dump path when dumpResultTo is set. Errors come
     * out as RuntimeException; that includes the IllegalArgumentException OkHttp raises when
     * building the request, since it is thrown outside the try.
     */
    public static String sendRequestToNvProxyServer(ServiceUri nvServerProxyRest, String url, String methodName, Object requestBodyObject, Path dumpResultTo) {


        //need to validate/prepare input

        if (nvServerProxyRest == null) {
            String msg = "Failed to open communication to nv proxy server. URI must not be null";
            log.error(msg);
            throw new RuntimeException(msg);
        }

        // The path is appended to the server's string form with no separator, so it must begin
        // with "/".
        String serverUrl = nvServerProxyRest + url;

        // OkHttp rejects POST, PUT and PATCH without a body, so an empty map stands in and
        // serializes to {}.
        if (requestBodyObject == null && HttpMethod.requiresRequestBody(methodName)) {
            //method needs request body but none was provided
            requestBodyObject = new HashMap<>();
        }

        RequestBody requestBody = null;
        // A GET stays bodyless. If a caller passes a body with GET, the builder below throws
        // IllegalArgumentException, because OkHttp does not allow a body on GET.
        if (requestBodyObject != null) {

            try {
                String jsonBody = mapper.writeValueAsString(requestBodyObject);
                requestBody = RequestBody.create(JSON,jsonBody);
            } catch (JsonProcessingException e) {
                log.error("sendRequestToNvProxyServer - could not serialize {}",requestBodyObject);
                throw new RuntimeException("sendRequestToNvProxyServer - could not serialize");
            }
        }


        Request request = new Request.Builder()
                .url(serverUrl)
                .method(methodName,requestBody)
                .build();

        // The lock is held for the whole exchange, including the body read or file copy, so a
        // second caller to the same server waits until this one finishes or times out.
        synchronized (getLockForNvProxy(nvServerProxyRest)) {

            // try-with-resources closes the response, releasing its connection on every path.
            try (Response response = httpClient.newCall(request).execute()) {

                int responseCode = response.code();

                // This exception is caught by the catch below and replaced, so the server's
                // message reaches only the log, not the caller.
                if (!response.isSuccessful()) {
                    String responseMsg = response.body().string();
                    log.error("sendRequestToNvProxyServer returned with error code {}, message {}",responseCode, responseMsg);
                    throw new RuntimeException(String.format("sendRequestToNvProxyServer returned with error code %d, message %s",responseCode, responseMsg));
                }

                if (dumpResultTo != null) {
                    // Streams the body to the file, overwriting any existing file, and returns the
                    // path instead of the content.
                    Files.copy(response.body().byteStream(),
                            dumpResultTo,
                            StandardCopyOption.REPLACE_EXISTING);
                    return dumpResultTo.toString();

                } else {
                    return response.body().string();
                }

            } catch (Exception e) {
                // Every failure inside, whether an IO error, a timeout, an error reply or a failed
                // copy, is logged with its stack trace and rethrown as a RuntimeException naming
                // only the server.
                String errorMsg = String.format("Failed to open communication to nv proxy server at %s", nvServerProxyRest);
                log.error(errorMsg, e);
                throw new RuntimeException(errorMsg);
            }

        }

    }

    private static Object getLockForNvProxy(ServiceUri server) {
        // computeIfAbsent on a ConcurrentHashMap is atomic, so concurrent first callers for one
        // server get the same lock object.
        return httpCallLocks.computeIfAbsent(server,(key) -> new Object() );
    }

    /**
     * Saves the recording to a new temp file and returns its path. The caller owns the file; a
     * failed download deletes it.
     */
    public static String readNetworkRecordingFile(ServiceUri nvServerProxy,String deviceIP,CloudNvRecordingType type) throws IOException {

        String path;
        String method;
        String extension;
        Object requestBody;

        switch (type) {

            case PCAP:
                path = String.format("/api/pcap/%s/downloadFile",deviceIP);
                method = "GET";
                extension = ".pcap";
                requestBody = null;
                break;

            case HAR:
                path = "/api/httpstats/downloadhar";
                method = "POST";
                extension = ".zip";
                requestBody = getClassificationArgFor(deviceIP);
                break;
            default:
                throw new IllegalArgumentException("type should be pcap or har");
        }

        // Creates the file in the default temp directory with a generated prefix, for example one
        // ending in ".zip" for HAR.
        Path savedFile = Files.createTempFile(null,extension);
        try {
            return sendRequestToNvProxyServer(nvServerProxy,path,method,requestBody,savedFile);
        } catch (RuntimeException e) {
            Files.deleteIfExists(savedFile);
            throw e;
        }
    }

}
