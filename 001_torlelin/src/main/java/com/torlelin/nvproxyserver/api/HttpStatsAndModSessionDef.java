/*
 * Mutable bean that pairs a Classification with three session flags for the NV proxy server. Every
 * flag defaults to false and the classification defaults to null until set.
 */
package com.torlelin.nvproxyserver.api;

/**
 * Starts an HTTP statistics session on the NV proxy server.
 */
public class HttpStatsAndModSessionDef {

    /**
     * Which traffic the session applies to.
     */
    private Classification classification;
    private boolean transparentProxy;
    private boolean collectHttpStats;
    /**
     * Set independently of collectHttpStats; this bean does not tie the two flags together.
     */
    private boolean httpStatsSaveContent;

    public Classification getClassification() {
        return classification;
    }

    public void setClassification(Classification classification) {
        this.classification = classification;
    }

    public boolean isTransparentProxy() {
        return transparentProxy;
    }

    public void setTransparentProxy(boolean transparentProxy) {
        this.transparentProxy = transparentProxy;
    }

    public boolean isCollectHttpStats() {
        return collectHttpStats;
    }

    public void setCollectHttpStats(boolean collectHttpStats) {
        this.collectHttpStats = collectHttpStats;
    }

    public boolean isHttpStatsSaveContent() {
        return httpStatsSaveContent;
    }

    public void setHttpStatsSaveContent(boolean httpStatsSaveContent) {
        this.httpStatsSaveContent = httpStatsSaveContent;
    }
}
