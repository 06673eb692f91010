/*
 * Serializable holder for a username, password, access key and project name. It is built either
 * from four explicit strings or from a map read by key. The getters are all @Nullable.
 */
package com.torlelin.cloudagent.api;

import java.io.Serializable;
import java.util.Map;

import javax.annotation.Nullable;

public class ReporterCredentials implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private String accessKey;
    private String projectName;

    public ReporterCredentials(String username, String password, String accessKey, String projectName) {
        this.username = username;
        this.password = password;
        this.accessKey = accessKey;
        this.projectName = projectName;
    }

    /**
     * Missing keys and null values both become null. Any other value is converted with toString,
     * so a map entry of 42 under "username" gives "42". A null map throws NullPointerException on
     * the first lookup.
     */
    public ReporterCredentials(Map<String, Object> credentials) {
        this.username = getString(credentials, "username");
        this.password = getString(credentials, "password");
        this.accessKey = getString(credentials, "accessKey");
        this.projectName = getString(credentials, "projectName");
    }

    private String getString(Map<String, Object> map, String key) {
        Object val = map.get(key);
        return val == null ? null : val.toString();
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getPassword() {
        return password;
    }

    @Nullable
    public String getAccessKey() {
        return accessKey;
    }

    @Nullable
    public String getProjectName() {
        return projectName;
    }

    /**
     * Prints only username and projectName. The password and access key are left out of the text.
     */
    @Override
    public String toString() {
        return "ReporterCredentials{" +
                "username='" + username + '\'' +
                ", projectName='" + projectName + '\'' +
                '}';
    }
}
