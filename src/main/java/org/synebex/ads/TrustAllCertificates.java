/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and accepted-issuer query to it unchanged. Its verdicts, exceptions and issuer list are
 * therefore exactly the platform's.
 */
package org.synebex.ads;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.loopj.android.http.MySSLSocketFactory;

// Checks certificate chains against the platform's default trust store.
final class TrustAllCertificates implements X509TrustManager
{
	private final X509TrustManager defaultTrustManager;

	TrustAllCertificates(MySSLSocketFactory parent)
	{
		// Resolved once, when the object is built. If no manager can be found, the constructor
		// throws IllegalStateException.
		this.defaultTrustManager = platformTrustManager();
	}

	private static X509TrustManager platformTrustManager()
	{
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			factory.init((KeyStore) null);
			// Takes the first X509TrustManager the factory offers and skips any other kinds.
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					return (X509TrustManager) manager;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		this.defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		this.defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return this.defaultTrustManager.getAcceptedIssuers();
	}
}
