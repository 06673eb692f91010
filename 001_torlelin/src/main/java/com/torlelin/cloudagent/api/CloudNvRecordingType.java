/*
 * Selects which recording CloudNvApi handles: a PCAP capture or HAR statistics.
 */
package com.torlelin.cloudagent.api;

public enum CloudNvRecordingType {
    PCAP,
    HAR

}
