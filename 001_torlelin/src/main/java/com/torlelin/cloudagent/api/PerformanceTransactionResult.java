/*
 * Serializable result of an ended performance transaction. It holds the app name and version,
 * device info, screen dimension, metrics, and optional video and HAR paths. The public fields are
 * final. Only transactionName and link can change after construction, through their setters.
 * toString prints every field, including link, which stays null until setLink is called.
 */
package com.torlelin.cloudagent.api;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nullable;

public final class PerformanceTransactionResult implements Serializable, AppiumResponseInterface {

    private static final long serialVersionUID = 1L;

    private String transactionName;
    /**
     * Public final fields are read directly. They are fixed at construction, but the objects they
     * point to are not copied.
     */
    public final String appName;
    public final String appVersion;
    public final ReservationDeviceInfo deviceInfo;
    public final Dimension deviceScreenDimension;
    public final TxMetricsDto metrics;
    public final String videoFileAbsolutePath;
    public final String harFilePath;

    private String link;

    /**
     * The two path parameters may be null, since a transaction can run without video or a HAR
     * file. Every other argument is required.
     */
    public PerformanceTransactionResult(String transactionName,
                                        String appName,
                                        String appVersion,
                                        ReservationDeviceInfo deviceInfo,
                                        Dimension deviceScreenDimension,
                                        TxMetricsDto txMetrics,
                                        @Nullable String videoFileAbsolutePath,
                                        @Nullable String harFilePath){
        // Objects.requireNonNull throws NullPointerException with the parameter name as its
        // message. All six checks run before any assignment, so no half-built instance escapes.
        Objects.requireNonNull(transactionName, "transactionName");
        Objects.requireNonNull(appName, "appName");
        Objects.requireNonNull(appVersion, "appVersion");
        Objects.requireNonNull(deviceInfo, "deviceInfo");
        Objects.requireNonNull(deviceScreenDimension, "deviceScreenDimension");
        Objects.requireNonNull(txMetrics, "txMetrics");
        this.transactionName = transactionName;
        this.appName = appName;
        this.appVersion = appVersion;
        this.deviceInfo = deviceInfo;
        this.deviceScreenDimension = deviceScreenDimension;
        this.metrics = txMetrics;
        this.videoFileAbsolutePath = videoFileAbsolutePath;
        this.harFilePath = harFilePath;
    }

    public String getTransactionName() {
        return transactionName;
    }

    /**
     * No null check here, unlike the constructor, so a later call can clear the name the
     * constructor required.
     */
    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "PerformanceTransactionResult{" +
                "transactionName='" + transactionName + '\'' +
                ", appName='" + appName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceInfo=" + deviceInfo +
                ", deviceScreenDimension=" + deviceScreenDimension +
                ", metrics=" + metrics +
                ", videoFileAbsolutePath='" + videoFileAbsolutePath + '\'' +
                ", harFilePath='" + harFilePath + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
