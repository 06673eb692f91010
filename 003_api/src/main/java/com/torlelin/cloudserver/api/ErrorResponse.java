package com.torlelin.cloudserver.api;

/**
 * The JSON body of a 401 answer from the cloud server.
 */
public class ErrorResponse {

    public enum Reason {
        ACCOUNT_LOCKED
    }

    Reason reason;
    String message;
}
