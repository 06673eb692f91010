/*
 * Carries the description of a session request: device and session ids, the dhm host and port, the
 * user, project, heap memory, execution type, Appium capabilities and automation properties. The
 * constructor validates the identifying fields and stores the rest as given, and dockerServerUrl
 * is the only field set afterwards, through its setter. Fields are protected so that
 * EhmSessionState can copy them directly, and both session-type checks are derived from
 * executionType.
 */
package com.torlelin.ehm.api;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

import org.springframework.util.Assert;

public class EhmSessionInfo implements Serializable {
    protected String sessionId;
    protected String deviceId;
    protected String dhmHost;
    protected int dhmPort;
    protected String username;
    protected Long projectId;
    protected int heapMemory;
    protected ExecutionType executionType;
    protected Map<String,Object> appiumDesiredCapabilities;
    protected Properties automationProperties;
    protected String dockerServerUrl;

    public EhmSessionInfo(String dhmHost, int dhmPort, String deviceId, String sessionId, String username, Long
            projectId, int heapMemory, ExecutionType executionType, Map<String,Object> appiumDesiredCapabilities,
                          Properties automationProperties) {

        // Assert.hasText throws IllegalArgumentException for null, empty or whitespace-only text,
        // so no instance exists without a host, device, session and user.
        Assert.hasText(dhmHost, "dhmHost should not be empty");
        Assert.hasText(deviceId, "deviceId should not be empty");
        Assert.hasText(sessionId, "sessionId should not be empty");
        Assert.hasText(username, "username should not be empty");
        // The check is greater than zero, so a port of 0 is rejected along with negative ones.
        // projectId, heapMemory, executionType, the capabilities and the properties are not
        // checked and may be null where their type allows.
        Assert.isTrue(dhmPort > 0, "DHM  port is negative");
        this.dhmHost = dhmHost;
        this.dhmPort = dhmPort;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.username = username;
        this.projectId = projectId;
        this.heapMemory = heapMemory;
        this.executionType = executionType;
        this.appiumDesiredCapabilities = appiumDesiredCapabilities;
        this.automationProperties = automationProperties;
    }


    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDhmHost() {
        return dhmHost;
    }

    public int getDhmPort() {
        return dhmPort;
    }

    public String getUsername() {
        return username;
    }

    public Long getProjectId() {
        return projectId;
    }

    public int getHeapMemory() {
        return heapMemory;
    }

    public ExecutionType getExecutionType() {
        return executionType;
    }

    public void setDockerServerUrl(String dockerServerUrl) {
        this.dockerServerUrl = dockerServerUrl;
    }

    /**
     * This stays null until setDockerServerUrl is called.
     */
    public String getDockerServerUrl() {
        return dockerServerUrl;
    }

    public Map<String, Object> getAppiumDesiredCapabilities() {
        return appiumDesiredCapabilities;
    }

    public Properties getAutomationProperties() {
        return automationProperties;
    }

    /**
     * If executionType is null, both this method and isWebAutomationSession return false.
     */
    public boolean isAppiumGridSession() {
        return executionType == ExecutionType.APPIUM_GRID;
    }

    public boolean isWebAutomationSession() {
        return executionType == ExecutionType.WEB_AUTOMATION;
    }

    @Override
    public String toString() {
        // The capabilities and dockerServerUrl are left out of this text.
        return "EhmSessionInfo{" +
                "sessionId='" + sessionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", dhmHost='" + dhmHost + '\'' +
                ", dhmPort=" + dhmPort +
                ", username='" + username + '\'' +
                ", projectId=" + projectId +
                ", heapMemory=" + heapMemory +
                ", executionType=" + executionType +
                ", automationProperties=" + automationProperties +
                '}';
    }
}
