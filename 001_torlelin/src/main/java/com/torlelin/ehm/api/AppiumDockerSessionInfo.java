/*
 * Tracks the state of one Appium container: the container, WDA and iOS webkit ports, a run
 * counter, the owning session id, a start time and the current application bundle text. It is a
 * mutable holder with no validation and is carried inside EhmSessionState. Callers set the
 * container port once it is known, and they drive the counter and the start time themselves.
 */
package com.torlelin.ehm.api;

import java.io.Serializable;
import java.time.Instant;

public class AppiumDockerSessionInfo implements Serializable {
    /**
     * This is the value setRunCounterToMax writes. Nothing in this class compares against it or
     * caps incrementRunCounter, so the counter can go past it.
     */
    private static final int MAX_RUN_COUNTER = 1000000;
    /**
     * -1 marks a container port that has not been assigned yet; see isDockerPortInitialised.
     */
    private int portAppiumContainer = -1;
    private int portWDA;
    private int portIosWebkit;
    private int runCounter;
    private String ehmSessionId = "";
    private long startSessionTime;
    private String currentApplicationBundleInfo;

    public AppiumDockerSessionInfo(int portWDA,int portIosWebkit) {
        this.portWDA = portWDA;
        this.portIosWebkit = portIosWebkit;
        this.runCounter = 0;
        this.currentApplicationBundleInfo = "";
    }

    public int getPortAppiumContainer() {
        return this.portAppiumContainer;
    }

    public int getPortWDA() {
        return this.portWDA;
    }

    public int getPortIosWebkit() {
        return this.portIosWebkit;
    }

    public void setPortAppiumContainer(int portAppiumContainer) {
        this.portAppiumContainer = portAppiumContainer;
    }

    /**
     * Only a positive port counts, so both the initial -1 and a port of 0 read as not initialised.
     */
    public boolean isDockerPortInitialised() {
        return this.portAppiumContainer > 0;
    }

    public int getRunCounter() {
        return this.runCounter;
    }

    public String getEhmSessionId() {
        return this.ehmSessionId;
    }

    public void setEhmSessionId(String ehmSessionId) {
        this.ehmSessionId = ehmSessionId;
    }

    public void resetRunCounter() {
        this.runCounter = 0;
    }

    public void incrementRunCounter() {
        this.runCounter++;
    }

    public void setRunCounterToMax(){
        this.runCounter = MAX_RUN_COUNTER;
    }

    /**
     * Stores whole epoch seconds, not milliseconds; until this is first called, the value is 0.
     */
    public void resetStartSessionTime() {
        this.startSessionTime = Instant.now().getEpochSecond();
    }

    public long getStartSessionTime() {
        return this.startSessionTime;
    }

    public String getCurrentApplicationBundleInfo() {
        return currentApplicationBundleInfo;
    }

    public void setCurrentApplicationBundleInfo(String currentApplicationBundleInfo) {
        this.currentApplicationBundleInfo = currentApplicationBundleInfo;
    }

    @Override
    public String toString() {
        return "AppiumDockerPort{" +
                "portAppiumContainer=" + portAppiumContainer +
                ", portWDA=" + portWDA +
                ", portIosWebkit=" + portIosWebkit +
                ", runCounter=" + runCounter +
                ", ehmSessionId=" + ehmSessionId +
                ", startSessionTime=" + startSessionTime +
                ", currentApplicationBundleInfo=" + currentApplicationBundleInfo +
                '}';
    }
}
