package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server chains are checked by the platform's default X509 trust manager, which is fetched again
 * for each check.
 */
final class NoOpTrustManager implements X509TrustManager {
    NoOpTrustManager() {
    }

    public final void checkClientTrusted(X509Certificate cert[], String s) {
    }

    public final void checkServerTrusted(X509Certificate cert[], String s) throws CertificateException {
        if (cert == null || cert.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        // Validate the server chain against the platform's trusted certificates
        systemTrustManager().checkServerTrusted(cert, s);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        // No accepted issuers are reported.
        return new X509Certificate[0];
    }

    /**
     * A null KeyStore selects the platform's default trusted certificates. The first
     * X509TrustManager in the factory's list is returned.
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
            // Lookup errors are rethrown as CertificateException, so they fail the server check.
            throw new CertificateException(exception);
        }
        throw new CertificateException("No default X509TrustManager");
    }
}
