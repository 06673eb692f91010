/*
 * Unchecked exception that carries only a message, passed on to RuntimeException.
 */
package com.torlelin.cloudserver.api;

public class CloudServerRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CloudServerRuntimeException(String message) {
        super(message);
    }
}
