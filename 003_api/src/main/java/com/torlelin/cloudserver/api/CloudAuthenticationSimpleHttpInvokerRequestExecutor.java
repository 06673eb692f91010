/*
 * HTTP invoker request executor that adds the shared Authorization header, sends each call through
 * the proxy the system selects, and turns 401 replies into typed authentication errors.
 * prepareConnection reads the static value held by CloudServerClientFactory, so credentials set
 * there apply to every request this executor makes. openConnection asks createProxy for a proxy
 * for the service URL. On a 401, validateResponse passes the error body to interpretError, which
 * may throw a more specific error, and otherwise falls back to a bad-credentials error.
 */
package com.torlelin.cloudserver.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.remoting.httpinvoker.HttpInvokerClientConfiguration;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

public class CloudAuthenticationSimpleHttpInvokerRequestExecutor extends SimpleHttpInvokerRequestExecutor {

    @Override
    protected void prepareConnection(HttpURLConnection connection, int contentLength) throws IOException {
        super.prepareConnection(connection, contentLength);

        // A null value, as after clearCredentials, sends the request without the header.
        String authorization = CloudServerClientFactory.getAuthorization();
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
    }
    
    /**
     * Picks the proxy itself. A null from createProxy becomes Proxy.NO_PROXY, which forces a
     * direct connection.
     */
    protected HttpURLConnection openConnection(HttpInvokerClientConfiguration config) throws IOException {
    	logger.trace(" starting com.torlelin.cloudserver.api.CloudAuthenticationSimpleHttpInvokerRequestExecutor.openConnection");
    	Proxy proxy = createProxy(config);
    	logger.trace(" in openConnection - proxy chosen is " + proxy);
		URLConnection con = new URL(config.getServiceUrl()).openConnection(
				proxy == null ? Proxy.NO_PROXY : proxy);
		// Only HTTP or HTTPS URLs give an HttpURLConnection; any other scheme fails here with an
		// IOException.
		if (!(con instanceof HttpURLConnection)) {
			throw new IOException(
					"Service URL [" + config.getServiceUrl() + "] does not resolve to an HTTP connection");
		}
		return (HttpURLConnection) con;
	}
    
    /**
     * Returns the first proxy the selector lists unless that proxy is DIRECT. For example, a list
     * [DIRECT, HTTP] still yields null, because only the first entry is looked at.
     */
    private Proxy createProxy(HttpInvokerClientConfiguration config) {
    	logger.trace(" starting com.torlelin.cloudserver.api.CloudAuthenticationSimpleHttpInvokerRequestExecutor.createProxy");
    	try {
			URI uri = new URL(config.getServiceUrl()).toURI();
			logger.trace(" in createProxy - URI is " + uri);
			// Sets a process-wide system property on every call, and all other code in the JVM can
			// see it.
			System.setProperty("java.net.useSystemProxies", "true");
			List<Proxy> proxies = ProxySelector.getDefault().select(uri);
			if(logger.isTraceEnabled()){
				logger.trace(" in createProxy - select result is " + proxies);
			}
			if (proxies == null || proxies.isEmpty()) {
				return null;
			}
	    	// A list made only of DIRECT entries, such as [DIRECT], means no proxy is used.
	    	if (proxies.stream().allMatch(p -> p.type().equals(Proxy.Type.DIRECT))) {
	    		return null;
	    	}
	    	Proxy proxy = proxies.get(0);
	    	if (proxy.type().equals(Proxy.Type.DIRECT)) {
	    		return null;
	    	} else {
	    		logger.trace(" in createProxy - returning " + proxy);
	    		return proxy;
	    	}
        } catch (URISyntaxException | MalformedURLException use) {
    		logger.trace(" in createProxy - returning null");
        	return null;
        }

    }

    @Override
    protected void validateResponse(HttpInvokerClientConfiguration config, HttpURLConnection con) throws IOException {
        // Only status 401 is handled here; every other status goes to the superclass check.
        if (con.getResponseCode() == HttpStatus.UNAUTHORIZED.value()) {
            // Try-with-resources closes the error stream even when interpretError throws.
            try (InputStream errorStream = con.getErrorStream()) {
                if (errorStream != null) {
                    interpretError(errorStream);
                }
            }

            // Reached when there is no error body, when the body is not JSON, or when parsing
            // failed. In each case the caller gets a bad-credentials error with the default
            // message.
            throw new CloudBadCredentialsException();
        }

        super.validateResponse(config, con);
    }

    /**
     * Reads the whole body in 4096-byte chunks and decodes it as UTF-8 before looking at it.
     */
    private void interpretError(InputStream errorStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = errorStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }

        String content = baos.toString("UTF-8");
        // Only a body whose first character is '{' is treated as JSON, so an empty body or an HTML
        // error page is ignored.
        if (!content.isEmpty() && content.charAt(0) == '{') {
            ErrorResponse response;
            try {
                response = new Gson().fromJson(content, ErrorResponse.class);
            } catch (JsonParseException e) {
                logger.warn("Error parsing unauthorized response " + content, e);
                return;
            }

            // Only the ACCOUNT_LOCKED reason gets its own error. Any other or missing reason
            // becomes bad credentials, whose constructor replaces a null message with the default.
            if (response.reason == ErrorResponse.Reason.ACCOUNT_LOCKED) {
                throw new CloudAccountLockedException(response.message);
            }

            throw new CloudBadCredentialsException(response.message);
        }
    }
}
