/*
 * Interface with no methods, so implementing it adds no behaviour.
 */
package com.torlelin.cloudagent.api;

public interface AccessibilityInspectorCallback {
}
