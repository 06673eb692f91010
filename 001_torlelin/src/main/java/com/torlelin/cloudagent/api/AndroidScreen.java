/*
 * Holds the streaming endpoint path, its query parameter names, and the header that
 * AndroidScreenClient builds requests from and checks responses against.
 */
package com.torlelin.cloudagent.api;

/**
 * This class contains constants related to the {@code /streaming/AndroidScreen} endpoint.
 */
public class AndroidScreen {
    public static final String ENDPOINT_PATH = "/streaming/AndroidScreen";
    public static final String PARAM_DEVICE_ID = "uid";
    public static final String PARAM_QUALITY = "q";
    public static final String PARAM_REFRESH_PERIOD = "r";
    /**
     * Equals the number of MAGIC bytes, which must arrive in order 0, 0, 0, 1.
     */
    public static final int HEADER_LENGTH = 4;
    public static final byte MAGIC0 = 0;
    public static final byte MAGIC1 = 0;
    public static final byte MAGIC2 = 0;
    public static final byte MAGIC3 = 1;

    private AndroidScreen() {

    }
}
