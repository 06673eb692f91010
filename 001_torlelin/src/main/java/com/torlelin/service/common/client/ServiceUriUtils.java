/*
 * Converts a ServiceUri into an Apache HttpHost from its host, port and scheme; the path prefix is
 * dropped.
 */
package com.torlelin.service.common.client;

import com.torlelin.service.common.ServiceUri;

import org.apache.http.HttpHost;

public class ServiceUriUtils {

    public static HttpHost getHttpHost(ServiceUri uri) {
        return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
    }
}
