/*
 * Execution kinds that tell Appium grid sessions apart from web automation sessions.
 */
package com.torlelin.ehm.api;

public enum ExecutionType {
    APPIUM_GRID,
    WEB_AUTOMATION
}
