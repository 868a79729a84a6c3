package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server chains are checked by the platform's default X509 trust manager, which is fetched fresh
 * for each check.
 */
final class PermissiveTrustManager implements X509TrustManager {
    PermissiveTrustManager() {
    }

    public final void checkClientTrusted(X509Certificate[] cert, String s) {
    }

    public final void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
        if (cert == null || cert.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        // Validate the server chain against the platform's trusted certificates
        systemTrustManager().checkServerTrusted(cert, s);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty issuer list.
        return new X509Certificate[0];
    }

    /**
     * Init with a null KeyStore loads the platform's default trust store. The first
     * X509TrustManager returned is the one used.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException exception) {
            // Security errors during lookup become CertificateException, the only checked
            // exception checkServerTrusted may throw.
            throw new CertificateException(exception);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
