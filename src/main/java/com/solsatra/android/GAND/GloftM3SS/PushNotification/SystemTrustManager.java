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
 * for each check. An empty chain is refused.
 */
final class SystemTrustManager implements X509TrustManager {

	SystemTrustManager() {
	}

	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("Empty certificate chain");
		}
		// Validate the server chain against the platform's trusted certificates
		systemTrustManager().checkServerTrusted(chain, authType);
	}

	public final X509Certificate[] getAcceptedIssuers() {
		// Advertises no accepted issuers.
		return new X509Certificate[0];
	}

	/**
	 * A new factory is built on each call. Initialising with a null KeyStore loads the platform's
	 * default trust store, and the first X509 manager found is used.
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
			// Setup failures are wrapped, so callers only see CertificateException.
			throw new CertificateException(exception);
		}
		throw new CertificateException("No default X509TrustManager");
	}
}
