/*
 * Builds client proxies for the remote CloudServerFacade service over Spring HTTP invoker and
 * holds the credentials they send. The create overloads all end in one that assembles the service
 * URL, wires a request executor with the timeouts and initialises the factory bean. The
 * setCredentials overloads and clearCredentials replace a single static Authorization value that
 * the executor reads on every request. Changing it therefore affects proxies that already exist,
 * and the value is shared across the whole process.
 */
package com.torlelin.cloudserver.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.springframework.remoting.httpinvoker.HttpInvokerRequestExecutor;

public class CloudServerClientFactory {

    // Authorization header to be supplied in the HTTP requests.
    private static String authorization;

    public static CloudServerFacade create(String remoteHost, int remotePort) {
        // Uses a 30000 ms read timeout. The next overload adds a 30000 ms connect timeout and
        // plain HTTP.
        return create(remoteHost, remotePort, 30000);
    }

    public static CloudServerFacade create(String remoteHost, int remotePort, int readTimeout) {
        return create(remoteHost, remotePort, 30000, readTimeout, false);
    }

    public static CloudServerFacade create(String remoteHost, int remotePort, int connectTimeout, int readTimeout, boolean isSecureConnection) {
        CloudHttpInvokerProxyFactoryBean factory = new CloudHttpInvokerProxyFactoryBean();

        String httpPrefix = isSecureConnection ? "https://" : "http://";
        factory.setServiceUrl(httpPrefix + remoteHost + ":" + remotePort + "/remoting/CloudServerFacade");
        factory.setServiceInterface(CloudServerFacade.class);
        factory.setHttpInvokerRequestExecutor(createRequestExecutor(connectTimeout, readTimeout));
        // afterPropertiesSet builds the proxy, so it must come after the URL, interface and
        // executor are set.
        factory.afterPropertiesSet();

        return (CloudServerFacade) factory.getObject();
    }

    private static HttpInvokerRequestExecutor createRequestExecutor(int connectTimeout, int readTimeout) {
        CloudAuthenticationSimpleHttpInvokerRequestExecutor requestExecutor = new CloudAuthenticationSimpleHttpInvokerRequestExecutor();
        requestExecutor.setConnectTimeout(connectTimeout);
        requestExecutor.setReadTimeout(readTimeout);
        return requestExecutor;
    }

    @Deprecated // no-op
    public static void closeClient(Object service) {
        // no-op
    }

    public static void closeClient(CloudServerFacade service) {
        // no-op
    }

    public static void clearCredentials() {
        authorization = null;
    }

    private static String basicAuthorization(String username, String password) {
        // For example, user a and password b give "Basic " followed by the Base64 of the UTF-8
        // bytes of "a:b".
        return "Basic " + Base64.getEncoder().encodeToString(
                (username + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public static void setCredentials(String username, String password) {
        authorization = basicAuthorization(username, password);
    }

    /**
     * When useLoginProjectId is set, the username becomes username + "__PRJID__" + project id, as
     * in user1__PRJID__12345. A null or empty id becomes "0", which is
     * AUTH_DETAILS_MISSING_PROJECT_ID. Otherwise this behaves like the two-argument form.
     */
    public static void setCredentials(String username, String password, String loginProjectId, boolean useLoginProjectId) {
        authorization = basicAuthorization(username, password);
        if (useLoginProjectId) {
            if(loginProjectId == null || loginProjectId.isEmpty()) {
                loginProjectId = Long.toString(MultiProjectAuthenticationUtil.AUTH_DETAILS_MISSING_PROJECT_ID);
            }
            String complexUsername = MultiProjectAuthenticationUtil.buildComplexUsername(username, loginProjectId);
            authorization = basicAuthorization(complexUsername, password);
        }
    }

    /**
     * Package-private so that classes in this package, such as the request executor, can read the
     * header value.
     */
    static String getAuthorization() {
        return authorization;
    }

    public static void setCredentials(String accessKey) {
        // A null key clears the header, the same as clearCredentials. Otherwise a Bearer header
        // replaces any Basic one.
        authorization = accessKey != null ? "Bearer " + accessKey : null;
    }
}
