/*
 * Authentication error for rejected credentials, raised by the request executor when a reply has
 * status 401.
 */
package com.torlelin.cloudserver.api;

public class CloudBadCredentialsException extends CloudAuthenticationException {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_MESSAGE = "Bad credentials";

    public CloudBadCredentialsException() {
        super(DEFAULT_MESSAGE);
    }

    public CloudBadCredentialsException(String msg) {
        // A null message, as from a JSON error body without one, falls back to DEFAULT_MESSAGE.
        super(msg != null ? msg : DEFAULT_MESSAGE);
    }

    public CloudBadCredentialsException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
