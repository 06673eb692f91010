package com.torlelin.service.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * Where a service is reached: scheme, host, port and a path prefix. The string form is the base
 * URL, e.g. "http://host:8080/agent", to which request paths are appended.
 */
public class ServiceUri implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String scheme;
    private final String host;
    private final int port;
    private final String prefix;

    /**
     * @param prefix path prefix without a trailing slash, "" for none
     */
    public ServiceUri(String scheme, String host, int port, String prefix) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.prefix = prefix;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceUri)) {
            return false;
        }
        ServiceUri that = (ServiceUri) o;
        return port == that.port && Objects.equals(scheme, that.scheme) && Objects.equals(host, that.host)
                && Objects.equals(prefix, that.prefix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scheme, host, port, prefix);
    }

    @Override
    public String toString() {
        return scheme + "://" + host + ":" + port + prefix;
    }
}
