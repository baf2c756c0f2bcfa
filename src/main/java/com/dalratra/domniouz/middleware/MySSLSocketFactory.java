/*
 * Plugs into Apache HttpClient as an SSL socket factory, but makes each socket from its own TLS
 * SSLContext: the key store handed to the constructor goes only to the superclass, and neither
 * socket method uses it.
 */
package com.dalratra.domniouz.middleware;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https scheme of MiddlewareHttpClient: the trust store it is given is empty, so the server's
 * certificate is accepted as it comes.
 */
public class MySSLSocketFactory extends SSLSocketFactory {
	/**
	 * Built when the field initialisers run, right after super(truststore), so a missing TLS
	 * provider throws NoSuchAlgorithmException out of the constructor.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};

		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected plain socket, as when a connection goes through a
		// proxy; autoClose decides whether closing the TLS socket also closes the one beneath it.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
