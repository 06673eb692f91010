/*
 * Serializable type with no fields; its nested STATUS enum declares no constants.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;

public class DeviceConnectionMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum STATUS {
    }
}
