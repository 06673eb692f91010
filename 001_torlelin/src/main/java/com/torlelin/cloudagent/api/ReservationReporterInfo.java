/*
 * Serializable, read-only value set once by its constructor: a combined enabled-and-licensed flag,
 * a reporter URL and a maximum report size. The fields are not final, but no setters exist.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;

public class ReservationReporterInfo implements Serializable {
    /**
     * Has the same serialVersionUID value as ReservationDeviceInfo. It is compared per class, so
     * the two do not interact.
     */
    private static final long serialVersionUID = 121L;

    private boolean enabledAndLicensed;
    private String seeTestReporterUrl;
    private long maxReportSize;

    public ReservationReporterInfo(boolean enabledAndLicensed, String seeTestReporterUrl, long maxReportSize){
        this.enabledAndLicensed = enabledAndLicensed;
        this.seeTestReporterUrl = seeTestReporterUrl;
        this.maxReportSize = maxReportSize;
    }

    public boolean isEnabledAndLicensed() {
        return enabledAndLicensed;
    }

    public String getSeeTestReporterUrl() {
        return seeTestReporterUrl;
    }

    public long getMaxReportSize() {
        return maxReportSize;
    }
}
