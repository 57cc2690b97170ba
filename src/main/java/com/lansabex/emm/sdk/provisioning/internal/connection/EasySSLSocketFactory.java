package com.lansabex.emm.sdk.provisioning.internal.connection;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS context for the provisioning server that accepts any server certificate (the server may use
 * a self-signed one).
 */
public class EasySSLSocketFactory {

    /**
     * Each call builds a new TLS context with no key managers (so no client certificate) and a
     * fresh SecureRandom. Throws NoSuchAlgorithmException if TLS is unavailable or
     * KeyManagementException if init fails.
     */
    public SSLContext createSocketContext() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            // JSSE rejects a chain only when a check throws CertificateException, so an empty body
            // accepts every chain.
            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array names no accepted client-certificate issuers.
                return new X509Certificate[0];
            }
        }}, new SecureRandom());
        return context;
    }
}
