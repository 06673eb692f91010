/*
 * Enum with no constants declared, so values() returns an empty array.
 */
package com.torlelin.device.android;

public enum UiAutomatorDeviceProp {
}
