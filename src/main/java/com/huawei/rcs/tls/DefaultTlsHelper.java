/*
 * Hands out a socket factory built on the JVM's default SSL context, with a fallback when that
 * context cannot be had.
 */
package com.huawei.rcs.tls;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SDK's default TLS: the platform's trusted certificates through the default SSL context.
 */
public class DefaultTlsHelper {
    public SSLSocketFactory getSocketFactory() {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (Exception e) {
            // Any failure of SSLContext.getDefault, such as NoSuchAlgorithmException, falls back
            // to the default SSLSocketFactory.
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
