/*
 * Client-side authentication error that CloudHttpInvokerProxyFactoryBean raises in place of Spring
 * Security's access-denied error. The no-argument form uses the text "Access denied".
 */
package com.torlelin.cloudserver.api;

public class CloudAccessDeniedException extends CloudAuthenticationException {

    private static final long serialVersionUID = 1L;

    public CloudAccessDeniedException() {
        super("Access denied");
    }

    public CloudAccessDeniedException(String msg) {
        super(msg);
    }

    public CloudAccessDeniedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
