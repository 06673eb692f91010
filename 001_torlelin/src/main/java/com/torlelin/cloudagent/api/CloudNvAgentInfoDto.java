/*
 * Carries the result of an agent info query as a serializable value. It holds either an error
 * message alone or the server host, ports, Wi-Fi SSID, profile list, active profile and proxy REST
 * URI. isError tells the two apart by whether errorMessage is non-null.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.service.common.ServiceUri;

import java.io.Serializable;
import java.util.List;

public class CloudNvAgentInfoDto implements Serializable {

    private static final long serialVersionUID = 5824482451551097761L;

    private String errorMessage;
    /**
     * The server and proxy ports are kept as strings, while the tunneling port is an Integer that
     * may be null.
     */
    private String NvServerHost;
    private String NvServerPort;
    private String NvServerProxyPort;
    private Integer nvServerTunnelingPort;
    private String nvServerWifissid;
    private List<String> NvProfiles;
    private CloudNvProfile activeProfile;
    private ServiceUri nvServerProxyRestUri;


    /**
     * In the error form every other field stays null, so those getters return null; passing a null
     * message makes isError false.
     */
    public CloudNvAgentInfoDto(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public CloudNvAgentInfoDto(String nvServerHost, String nvServerPort,
                               String nvServerProxyPort, Integer nvServerTunnelingPort,
                               String nvServerWifissid, List<String> nvProfiles, CloudNvProfile activeProfile,
                               ServiceUri proxyRestServerUri) {
        // Set to null explicitly so isError reports success.
        this.errorMessage = null;
        this.NvServerHost = nvServerHost;
        this.NvServerPort = nvServerPort;
        this.NvServerProxyPort = nvServerProxyPort;
        this.nvServerTunnelingPort = nvServerTunnelingPort;
        this.nvServerWifissid = nvServerWifissid;
        this.NvProfiles = nvProfiles;
        this.activeProfile= activeProfile;
        this.nvServerProxyRestUri=proxyRestServerUri;
    }

    public boolean isError() {
        return this.errorMessage != null;
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNvServerHost() {
        return NvServerHost;
    }

    public String getNvServerPort() {
        return NvServerPort;
    }

    public ServiceUri getNvServerProxyRestUri() {
        return nvServerProxyRestUri;
    }

    public String getNvServerProxyPort() {
        return NvServerProxyPort;
    }

    public Integer getNvServerTunnelingPort() {
        return nvServerTunnelingPort;
    }

    public String getNvServerWifissid() {
        return nvServerWifissid;
    }

    public List<String> getNvProfiles() {
        // Returns the stored list itself, the same reference passed to the constructor.
        return NvProfiles;
    }

    public CloudNvProfile getActiveProfile(){
        return this.activeProfile;
    }
}
