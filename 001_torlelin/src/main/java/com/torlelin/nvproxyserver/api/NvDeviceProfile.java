package com.torlelin.nvproxyserver.api;

import java.util.Map;

/**
 * A network profile as the NV proxy server gives it: latency in ms, bandwidth and packet loss for
 * each direction, and metadata such as its "name".
 */
public class NvDeviceProfile {

    private Map<String, String> metadata;
    private int inLatency;
    private int outLatency;
    private int inBandwidth;
    private int outBandwidth;
    private int inPacketLoss;
    private int outPacketLoss;

    /**
     * Null when there is no such metadata.
     */
    public String getMetadata(String key) {
        return metadata == null ? null : metadata.get(key);
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public int getInLatency() {
        return inLatency;
    }

    public void setInLatency(int inLatency) {
        this.inLatency = inLatency;
    }

    public int getOutLatency() {
        return outLatency;
    }

    public void setOutLatency(int outLatency) {
        this.outLatency = outLatency;
    }

    public int getInBandwidth() {
        return inBandwidth;
    }

    public void setInBandwidth(int inBandwidth) {
        this.inBandwidth = inBandwidth;
    }

    public int getOutBandwidth() {
        return outBandwidth;
    }

    public void setOutBandwidth(int outBandwidth) {
        this.outBandwidth = outBandwidth;
    }

    public int getInPacketLoss() {
        return inPacketLoss;
    }

    public void setInPacketLoss(int inPacketLoss) {
        this.inPacketLoss = inPacketLoss;
    }

    public int getOutPacketLoss() {
        return outPacketLoss;
    }

    public void setOutPacketLoss(int outPacketLoss) {
        this.outPacketLoss = outPacketLoss;
    }
}
