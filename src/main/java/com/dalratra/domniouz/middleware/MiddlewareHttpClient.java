/*
 * Builds a portal request and hands it to a NetworkTaskGet, which runs it off the UI thread. The
 * exec*Request methods differ only in the HTTP verb, and all of them funnel through
 * execRequestNoLoginWithoutLog. That method rebuilds the Apache HttpClient, forms the URL and
 * headers, and starts the task. Results come back through the task's onPostExecute to
 * Middleware.getResponse, not through the return values here. Each constructor sets either main or
 * service, and that one is passed on to the task so the response reaches the matching caller.
 */
package com.dalratra.domniouz.middleware;

import android.os.Build;
import android.os.StrictMode;
import android.util.Base64;

import com.dalratra.domniouz.MainActivity;
import com.dalratra.domniouz.NotificationService;

import java.io.IOException;
import java.security.KeyStore;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MiddlewareHttpClient {

	public String middlewareSecretKey = "0000";
	public org.apache.http.impl.client.DefaultHttpClient httpclient;
	public NotificationService service;

	public org.apache.http.HttpResponse response;
	MainActivity main;

	public MiddlewareHttpClient(MainActivity main) {
		this.main = main;
		service = null;
	}

	public MiddlewareHttpClient(NotificationService service) {
		this.service = service;
		main = null;
	}

	/**
	 * This runs for every request, so each request gets a new DefaultHttpClient with its own
	 * thread-safe connection manager. http uses port 80, and https uses port 443 through
	 * MySSLSocketFactory, built on a key store loaded with no data. If any step throws, a
	 * DefaultHttpClient with default settings is used instead.
	 */
	public void init() {

		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			httpclient = new DefaultHttpClient(ccm, params);
			System.out.println("httpclient HTTPs");
		} catch (Exception e) {
			httpclient = new DefaultHttpClient();
			System.out.println("httpclient HTTP");
		}
	}

	
	public HttpResponse execGetRequest(String method,
			String[] parameters, String range, String call) throws ClientProtocolException,
			IOException, InterruptedException, ExecutionException {
		return execRequest(method, parameters, range,"GET", call);
	}

	public HttpResponse execPostRequest(String method,
			String[] parameters, String range, String call) throws ClientProtocolException,
			IOException, InterruptedException, ExecutionException {
		return execRequest(method, parameters, range,"POST", call);
	}

	public HttpResponse execPutRequest(String method,
			String[] parameters, String range,String call) throws ClientProtocolException,
			IOException, InterruptedException, ExecutionException {
		return execRequest(method, parameters, range,"PUT", call);
	}

	public HttpResponse execDeleteRequest(String method,
			String[] parameters, String range,String call) throws ClientProtocolException,
			IOException, InterruptedException, ExecutionException {

		return execRequest(method, parameters, range,"DELETE", call);
	}

	/**
	 * Same as execDeleteRequest; both send DELETE.
	 */
	public HttpResponse execDelRequest(String method,
			String[] parameters,String range, String call) throws ClientProtocolException,
			IOException, InterruptedException, ExecutionException {

		return execRequest(method, parameters,range, "DELETE", call);
	}

	/**
	 * Sends the request with an empty login and password.
	 */
	public HttpResponse execRequest(String method,
			String[] parameters,String range, String verb, String call) throws ClientProtocolException,
			IOException, InterruptedException, ExecutionException {
		return execRequestNoLogin(method, parameters,range, verb, "", "",call);
	}

	/**
	 * The response field is set to the value returned below, and that value is itself the response
	 * field, so the field keeps whatever it held before; the task does not assign it.
	 */
	public HttpResponse execRequestNoLogin(String method,
			String[] parameters,String range, String verb, String login, String password,String call)
			throws ClientProtocolException, IOException, InterruptedException,
			ExecutionException {
		response = execRequestNoLoginWithoutLog(method, parameters,range, verb,
				login, password,call);

		return response;
	}

	public HttpResponse execRequestNoLoginWithoutLog(String method,
			String[] parameters, String range,String verb, String login, String password,String call)
			throws ClientProtocolException, IOException, InterruptedException,
			ExecutionException {
		// Creates a fresh client for each call; see init.
		init();

		// There are ten header slots, and only index 1 is filled here; NetworkTaskGet skips null
		// slots.
		String[] headers = new String[10];

		// On SDK levels above 9 this lets the calling thread perform any operation, network
		// included, without a StrictMode violation.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The portal's address: the system property portal.url points it at another server
		String url=System.getProperty("portal.url", "http://www.news-portal.example/")+ method;
		System.out.println("after subtring");
		System.out.println(url);


		// Built as login|key:password when a key is set, or login:password otherwise, then
		// Base64-encoded with the URL-safe alphabet and no line breaks. For example, login a,
		// password b and key K encode the text a|K:b.
		String secretKey;
		if (!this.middlewareSecretKey.equals(""))
			secretKey = login + "|" + this.middlewareSecretKey;
		else
			secretKey = login;
		secretKey=secretKey + ":" + password;
		secretKey = Base64.encodeToString(secretKey.getBytes(),

				Base64.NO_WRAP | Base64.URL_SAFE);

		// A range such as 0-9 becomes the header Range: items=0-9; null, an empty string or -
		// sends no Range header.
		if (range != null && !range.equals("") && (!range.equals("-")))
			headers[1] = "Range##items=" + range;

		client_execute(verb,url,call,parameters,headers);
		return this.response;

	}


	/**
	 * An AsyncTask instance can run only once, so each request gets a new task carrying this
	 * request's fields. Passing this gives the background thread access to httpclient. The method
	 * returns null at once, because the request has only been scheduled.
	 */
	public HttpResponse client_execute(final String verb,String url,String call,String[] parameters,String[] headers){
		NetworkTaskGet networkTap=new NetworkTaskGet();
		networkTap.main=main;
		networkTap.service=service;
		networkTap.url=url;
		networkTap.verb=verb;
		networkTap.callBack=call;
		networkTap.parameters=parameters;
		networkTap.headers=headers;
		networkTap.execute(this);

		return null;
	}

}
