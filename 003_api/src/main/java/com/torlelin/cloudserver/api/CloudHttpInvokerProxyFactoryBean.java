/*
 * HTTP invoker proxy factory that turns server-side access and authentication failures into the
 * client's own unchecked errors instead of Spring's generic remote-access wrapper.
 */
package com.torlelin.cloudserver.api;

import org.springframework.remoting.RemoteAccessException;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;
import org.springframework.remoting.support.RemoteInvocationResult;

public class CloudHttpInvokerProxyFactoryBean extends HttpInvokerProxyFactoryBean {

    private static final String ACCESS_DENIED_EXCEPTION = "org.springframework.security.access.AccessDeniedException";

    @Override
    protected RemoteAccessException convertHttpInvokerAccessException(Throwable ex) {
        // Throwing here instead of returning lets the original authentication error reach the
        // caller unchanged.
        if (ex instanceof CloudAuthenticationException) {
            //CloudAuthenticationException is rethrown as is - no need to convert it
            throw (CloudAuthenticationException) ex;
        }

        // Spring Security's AccessDeniedException is not on the client class path.
        if (ex instanceof ClassNotFoundException && ACCESS_DENIED_EXCEPTION.equals(ex.getMessage())) {
            // Reading a server AccessDeniedException fails with a ClassNotFoundException whose
            // message is that class name, and this case is mapped to CloudAccessDeniedException.
            throw new CloudAccessDeniedException();
        }
        return super.convertHttpInvokerAccessException(ex);
    }

    @Override
    protected Object recreateRemoteInvocationResult(RemoteInvocationResult result) throws Throwable {
        // When the remote method itself threw, the wrapped cause is checked by class name, and an
        // access-denied cause is rethrown with its message as CloudAccessDeniedException.
        if (result.hasInvocationTargetException()) {
            Throwable cause = result.getException().getCause();
            if (cause != null &&
                    ACCESS_DENIED_EXCEPTION.equals(cause.getClass().getName())) {
                throw new CloudAccessDeniedException(cause.getMessage());
            }
        }

        return super.recreateRemoteInvocationResult(result);
    }
}
