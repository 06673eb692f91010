/*
 * Authentication error for a locked user account, raised when a 401 reply gives that reason.
 */
package com.torlelin.cloudserver.api;

public class CloudAccountLockedException extends CloudAuthenticationException {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_MESSAGE = "User account is locked";

    public CloudAccountLockedException(String msg) {
        // A null message falls back to DEFAULT_MESSAGE, while the two-argument form passes null
        // through unchanged.
        super(msg != null ? msg : DEFAULT_MESSAGE);
    }

    public CloudAccountLockedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
