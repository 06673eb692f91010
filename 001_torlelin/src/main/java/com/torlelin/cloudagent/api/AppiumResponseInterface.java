/*
 * Declares an empty interface with no members, usable as a marker type.
 */
package com.torlelin.cloudagent.api;

public interface AppiumResponseInterface {
}
