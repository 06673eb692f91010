/*
 * Extends the session description with runtime state: start and last-used times, a port, liveness,
 * a socket port, a clock reading and the Appium container details. One constructor builds a state
 * from bare ids, and the other copies an existing EhmSessionInfo and adds the runtime fields; both
 * rerun the parent's validation.
 */
package com.torlelin.ehm.api;

import java.util.Properties;

public class EhmSessionState extends EhmSessionInfo {
    private static final long serialVersionUID = -5570528766486095350L;
    private long staredTime;
    private long lastUsed;
    private int port;
    private boolean isAlive;
    private Integer socketPort;
    private long agentCurrentTime;
    private AppiumDockerSessionInfo appiumDockerSessionInfo;

    /**
     * Sets heap memory to 256, the capabilities to null and the automation properties to a new
     * empty Properties. port, isAlive, socketPort, agentCurrentTime and appiumDockerSessionInfo
     * stay at their defaults: 0, false, null, 0 and null.
     */
    public EhmSessionState(String sessionId, String deviceId, String dhmHost, int dhmPort, long startedTime,
                           long lastUsed, String username, Long projectId, ExecutionType executionType) {
        super(dhmHost, dhmPort, deviceId, sessionId, username, projectId, 256, executionType,
                null, new Properties());

        this.staredTime = startedTime;
        this.lastUsed = lastUsed;
    }

    public EhmSessionState(EhmSessionInfo deviceInfo, long startedTime, long lastUsed, int port, boolean isAlive,
                           ExecutionType executionType, Integer socketPort,
                           AppiumDockerSessionInfo appiumDockerSessionInfo) {
        // Reads deviceInfo's fields directly, so a null deviceInfo throws NullPointerException.
        // executionType comes from the argument, the capabilities become null, dockerServerUrl is
        // not carried over, and the same Properties object is shared with deviceInfo.
        super(deviceInfo.dhmHost, deviceInfo.dhmPort, deviceInfo.deviceId, deviceInfo.sessionId, deviceInfo.username,
                deviceInfo.projectId, deviceInfo.heapMemory, executionType, null,
                deviceInfo.getAutomationProperties());

        this.staredTime = startedTime;
        this.lastUsed = lastUsed;
        this.port = port;
        this.isAlive = isAlive;
        this.socketPort = socketPort;
        // Stamped with the local clock in milliseconds when the object is built, unlike the start
        // time in AppiumDockerSessionInfo, which is in seconds.
        this.agentCurrentTime = System.currentTimeMillis();
        this.appiumDockerSessionInfo = appiumDockerSessionInfo;
    }

    @Override
    public String toString() {
        return "EhmSessionState{" +
                "sessionId='" + sessionId + '\'' +
                ", startedTime=" + staredTime +
                ", lastUsed=" + lastUsed +
                ", deviceId='" + deviceId + '\'' +
                ", dhmHost='" + dhmHost + '\'' +
                ", dhmPort=" + dhmPort +
                ", socketPort=" + socketPort +
                '}';
    }

    public long getStartedTime() {
        return this.staredTime;
    }

    public long getLastUsed() {
        return this.lastUsed;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isAlive() {
        return this.isAlive;
    }

    public Integer getSocketPort() {
        return this.socketPort;
    }

    public long getAgentCurrentTime() {
        return this.agentCurrentTime;
    }

    public AppiumDockerSessionInfo getAppiumDockerSessionInfo() {
        return this.appiumDockerSessionInfo;
    }
}
