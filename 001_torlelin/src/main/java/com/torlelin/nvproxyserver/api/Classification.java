/*
 * Mutable bean that selects traffic by source IP, destination IP and destination ports. Every
 * field starts as null until its setter is called.
 */
package com.torlelin.nvproxyserver.api;

import java.util.List;

/**
 * Which traffic a request to the NV proxy server is about.
 */
public class Classification {

    private String srcIp;
    /**
     * Several ports can be given, and each is held as a string rather than a number.
     */
    private List<String> dstPort;
    private String dstIp;

    public String getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public List<String> getDstPort() {
        return dstPort;
    }

    public void setDstPort(List<String> dstPort) {
        this.dstPort = dstPort;
    }

    public String getDstIp() {
        return dstIp;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }
}
