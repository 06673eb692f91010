/*
 * Enum with no constants declared, so values() returns an empty array.
 */
package com.torlelin.commons.os;

public enum MobileOs {
}
