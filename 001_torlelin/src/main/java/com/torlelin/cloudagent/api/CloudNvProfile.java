/*
 * Serializable holder of a network-condition profile: a name plus bandwidth, latency and packet
 * loss for each direction, all kept as strings. It is built field by field or copied from an
 * NvDeviceProfile. The copy turns that profile's integer values into decimal strings and takes the
 * name from its "name" metadata. Setters accept any string, including null, without checking.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.nvproxyserver.api.NvDeviceProfile;

import java.io.Serializable;
import java.util.Objects;

public class CloudNvProfile implements Serializable {

    /**
     * Changing this number makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5771936105830953780L;

    private String name;

    private String outBandwidth;

    private String inBandwidth;

    private String outLatency;

    private String inLatency;

    private String outPacketLoss;

    private String inPacketLoss;


    /**
     * Arguments go out before in for each measure. All seven are strings, so swapped arguments
     * still compile.
     */
    public CloudNvProfile(String name, String outBandwidth, String inBandwidth, String outLatency, String inLatency, String outPacketLoss, String inPacketLoss) {
        this.name = name;
        this.outBandwidth = outBandwidth;
        this.inBandwidth = inBandwidth;
        this.outLatency = outLatency;
        this.inLatency = inLatency;
        this.outPacketLoss = outPacketLoss;
        this.inPacketLoss = inPacketLoss;
    }

    public CloudNvProfile(NvDeviceProfile profile) {
        // Objects.toString with a null default leaves name null when the metadata has no "name"
        // entry; otherwise it uses that value's toString.
        name = Objects.toString(profile.getMetadata("name"),null);
        // Integers become plain decimal text; for example, an in-latency of 100 becomes "100".
        inLatency = Integer.toString(profile.getInLatency());
        inBandwidth = Integer.toString(profile.getInBandwidth());
        inPacketLoss = Integer.toString(profile.getInPacketLoss());
        outLatency = Integer.toString(profile.getOutLatency());
        outBandwidth = Integer.toString(profile.getOutBandwidth());
        outPacketLoss = Integer.toString(profile.getOutPacketLoss());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOutBandwidth() {
        return outBandwidth;
    }

    public void setOutBandwidth(String outBandwidth) {
        this.outBandwidth = outBandwidth;
    }

    public String getInBandwidth() {
        return inBandwidth;
    }

    public void setInBandwidth(String inBandwidth) {
        this.inBandwidth = inBandwidth;
    }

    public String getOutLatency() {
        return outLatency;
    }

    public void setOutLatency(String outLatency) {
        this.outLatency = outLatency;
    }

    public String getInLatency() {
        return inLatency;
    }

    public void setInLatency(String inLatency) {
        this.inLatency = inLatency;
    }

    public String getOutPacketLoss() {
        return outPacketLoss;
    }

    public void setOutPacketLoss(String outPacketLoss) {
        this.outPacketLoss = outPacketLoss;
    }

    public String getInPacketLoss() {
        return inPacketLoss;
    }

    public void setInPacketLoss(String inPacketLoss) {
        this.inPacketLoss = inPacketLoss;
    }
}
