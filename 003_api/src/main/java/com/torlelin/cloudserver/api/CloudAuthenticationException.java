/*
 * Unchecked base of the client's authentication errors. CloudHttpInvokerProxyFactoryBean rethrows
 * any subclass as is instead of wrapping it.
 */
package com.torlelin.cloudserver.api;

public class CloudAuthenticationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CloudAuthenticationException(String msg) {
        super(msg);
    }

    public CloudAuthenticationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
