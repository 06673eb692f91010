/*
 * Builds one TLS SSLContext from the JVM's default trust managers and shares it across the process
 * through a synchronized lazy accessor. The first call to instance() does the loading. The
 * context, its trust managers and the socket factories made from it all come from that single
 * load. A security failure during loading surfaces as IllegalStateException.
 */
package com.torlelin.cloudagent.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The trust configuration shared by the agent clients, taken from the JVM's default trust store.
 */
public class GlobalTrustConf {

    private static GlobalTrustConf instance;

    private final TrustManager[] trustManagers;
    private final SSLContext sslContext;

    private GlobalTrustConf() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the JVM's default trust store.
            factory.init((KeyStore) null);
            trustManagers = factory.getTrustManagers();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot load the default trust store", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; if the constructor
     * throws, instance stays null and a later call tries again.
     */
    public static synchronized GlobalTrustConf instance() {
        if (instance == null) {
            instance = new GlobalTrustConf();
        }
        return instance;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public SSLSocketFactory getSslSocketFactory() {
        // Each call asks the shared context for its socket factory.
        return sslContext.getSocketFactory();
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }
}
