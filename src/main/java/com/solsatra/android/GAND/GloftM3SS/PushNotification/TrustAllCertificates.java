package com.solsatra.android.GAND.GloftM3SS.PushNotification;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Server chains are checked by the platform's default X509 trust manager, which is looked up again
 * on every check.
 */
final class TrustAllCertificates implements X509TrustManager {

    TrustAllCertificates() {
    }

    public final void checkClientTrusted(X509Certificate chain[], String s) {
    }

    public final void checkServerTrusted(X509Certificate chain[], String s) throws CertificateException {
        if (chain == null || chain.length == 0) {
            throw new CertificateException("Empty certificate chain");
        }
        // Validate the server chain against the platform's trusted certificates
        systemTrustManager().checkServerTrusted(chain, s);
    }

    public final X509Certificate[] getAcceptedIssuers() {
        // No issuers are advertised to the peer.
        return new X509Certificate[0];
    }

    /**
     * A null KeyStore makes the factory use the platform's default trusted certificates. The first
     * X509TrustManager it returns is used.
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
            // Any lookup failure is reported as a CertificateException, so the failure shows up as
            // a rejected chain.
            throw new CertificateException(exception);
        }
        throw new CertificateException("No default X509TrustManager");
    }

}
