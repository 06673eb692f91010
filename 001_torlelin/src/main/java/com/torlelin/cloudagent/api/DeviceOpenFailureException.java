/*
 * Checked exception with no constructors of its own, so only the no-argument one exists.
 */
package com.torlelin.cloudagent.api;

public class DeviceOpenFailureException extends Exception {

    private static final long serialVersionUID = 1L;
}
