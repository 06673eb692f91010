/*
 * Opens a screen stream from an agent. open builds the endpoint URL from the base URI and query
 * parameters, connects over HTTP with 30-second timeouts, then reads exactly four header bytes and
 * checks them against the AndroidScreen magic values. On success the caller gets the buffered
 * stream positioned just after the header and must close it. On any failure the stream is closed
 * before the IOException propagates.
 */
package com.torlelin.cloudagent.api;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidScreenClient {
    private static final Logger log = LoggerFactory.getLogger(AndroidScreenClient.class);
    private final URI uri;

    public AndroidScreenClient(URI uri) {
        this.uri = uri;
    }

    /**
     * Connects to the {@code /streaming/AndroidScreen} endpoint of the agent.
     *
     * @throws IOException if the connection fails
     */
    public BufferedInputStream open(String deviceId, @Nullable Integer quality, @Nullable Integer refreshPeriod) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(uri);
        sb.append(AndroidScreen.ENDPOINT_PATH);
        sb.append('?').append(AndroidScreen.PARAM_DEVICE_ID).append('=').append(deviceId);
        if (quality != null) {
            // Null optional values are left out, so with both null the query carries only uid.
            sb.append('&').append(AndroidScreen.PARAM_QUALITY).append('=').append(quality);
        }
        if (refreshPeriod != null) {
            sb.append('&').append(AndroidScreen.PARAM_REFRESH_PERIOD).append('=').append(refreshPeriod);
        }

        String urlString = sb.toString();
        log.trace("Connecting to {}", urlString);
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30_000);
        // The read timeout also limits each later read the caller makes on the returned stream.
        connection.setReadTimeout(30_000);
        InputStream inputStream = connection.getInputStream();
        log.debug("Connection established");

        BufferedInputStream stream;
        // Reuses an already buffered stream instead of wrapping it a second time.
        if (inputStream instanceof BufferedInputStream) {
            stream = (BufferedInputStream) inputStream;
        } else {
            stream = new BufferedInputStream(inputStream);
        }

        byte[] header = new byte[AndroidScreen.HEADER_LENGTH];
        int offset = 0;
        // read may return fewer bytes than asked, so the loop runs until four arrive; reads of 1
        // and then 3 bytes fill offset 0 and then offsets 1 to 3.
        do {
            int read;
            try {
                read = stream.read(header, offset, header.length - offset);
            } catch (IOException e) {
                closeQuietly(inputStream);
                throw e;
            }
            if (read < 0) {
                closeQuietly(inputStream);
                throw new IOException("EOF while reading stream header");
            }

            offset += read;
        } while (offset < header.length);

        // Any byte differing from the expected 0, 0, 0, 1 rejects the stream.
        if (header[0] != AndroidScreen.MAGIC0 ||
                header[1] != AndroidScreen.MAGIC1 ||
                header[2] != AndroidScreen.MAGIC2 ||
                header[3] != AndroidScreen.MAGIC3) {
            closeQuietly(inputStream);
            throw new IOException("Invalid stream header");
        }

        log.debug("Stream header received successfully");
        // The caller reads frame data starting at the first byte after the header.
        return stream;
    }

    private void closeQuietly(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException e) {
            log.warn("Error closing input stream", e);
        }
    }
}
