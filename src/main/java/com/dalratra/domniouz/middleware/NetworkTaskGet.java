/*
 * Runs one portal request on a background thread and passes the answer to a new Middleware on the
 * UI thread. The caller fills the fields before calling execute. doInBackground turns the
 * name##value parameters into pairs and sends them as a query string for GET or as a form body for
 * POST and PUT; DELETE sends no parameters. It returns the response, or null on any exception.
 * onPostExecute then chooses the activity or the service whose DB receives the parsed data, and
 * callBack tells getResponse what to do with it.
 */
package com.dalratra.domniouz.middleware;

import android.os.AsyncTask;

import com.dalratra.domniouz.MainActivity;
import com.dalratra.domniouz.NotificationService;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;

class NetworkTaskGet extends AsyncTask<MiddlewareHttpClient, Void, HttpResponse>
 {
	 MainActivity main;
	 public String callBack;
	 public String url;
	 public String verb;
	 public String[] parameters = null;
	 /**
	  * The caller replaces this array with its own; every non-null entry must have the form
	  * name##value.
	  */
	 public String[] headers = new String[10];
	 public NotificationService service;

	 public NetworkTaskGet() {}

	protected HttpResponse doInBackground(MiddlewareHttpClient... args) {

		HttpResponse response;
		try {
			MiddlewareHttpClient myclient=args[0];
			//HTTP request
			HttpContext localContext = new BasicHttpContext();

			ArrayList<NameValuePair> pParameters = new ArrayList<NameValuePair>();
			if (parameters != null)
				for (int i = 0; i < parameters.length; i++) {
					if (parameters[i] != null) {
						// The limit of -1 keeps a trailing empty value, so pid## gives the name
						// pid with an empty value instead of a one-element array.
						String[] r = parameters[i].split("##", -1);
						pParameters.add(new BasicNameValuePair(r[0], r[1]));
						System.out.println(callBack+" HTTP Params set : name: " + r[0]
								+ " value: " + r[1]);

					}
				}

			if (verb.equals("POST")) {
				HttpPost httpRequest = new HttpPost(url);
				if (parameters != null)
					httpRequest.setEntity(new UrlEncodedFormEntity(
							pParameters));

				for (int i = 0; i < headers.length; i++) {
					if (headers[i] != null) {
						String[] r = headers[i].split("##");
						httpRequest.setHeader(r[0], r[1]);
					}
				}
				// The Host header is set to the portal's name whatever host the URL names, and the
				// same is done for every verb.
				httpRequest.setHeader("Host", "www.news-portal.example");
				httpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				response = myclient.httpclient.execute(httpRequest,
						localContext);
				Header[] h = response.getAllHeaders();
				for (int i = 0; i < h.length; i++) {
				}

			} else if (verb.equals("PUT")) {
				HttpPut httpRequest = new HttpPut(url);
				if (parameters != null)
					httpRequest.setEntity(new UrlEncodedFormEntity(
							pParameters));

				for (int i = 0; i < headers.length; i++) {
					if (headers[i] != null) {
						String[] r = headers[i].split("##");
						httpRequest.setHeader(r[0], r[1]);
					}
				}
				httpRequest.setHeader("Host", "www.news-portal.example");
				httpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				response = myclient.httpclient.execute(httpRequest,
						localContext);
				Header[] h = response.getAllHeaders();
				for (int i = 0; i < h.length; i++) {
				}

			} else if (verb.equals("DELETE")) {
				HttpDelete httpRequest = new HttpDelete(url);
				for (int i = 0; i < headers.length; i++) {
					if (headers[i] != null) {
						String[] r = headers[i].split("##");
						httpRequest.setHeader(r[0], r[1]);
					}
				}
				httpRequest.setHeader("Host", "www.news-portal.example");
				httpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				response = myclient.httpclient.execute(httpRequest,
						localContext);
				Header[] h = response.getAllHeaders();
				for (int i = 0; i < h.length; i++) {
				}

			} else {
				// Any verb other than POST, PUT or DELETE is sent as GET.
				System.out.println(callBack+" in GET");
				// For example, action=getnews, uuid=forapp, pid=5 and format=json become
				// url?action=getnews&uuid=forapp&pid=5&format=json, encoded as UTF-8.
				if (parameters != null)
					this.url = this.url
							+ "?"
							+ URLEncodedUtils.format(pParameters,
									"utf-8");
				System.out.println(callBack+" in GET =>" + this.url);
				HttpGet httpRequest = new HttpGet(this.url);
				for (int i = 0; i < headers.length; i++) {
					if (headers[i] != null) {
						String[] r = headers[i].split("##");
						httpRequest.setHeader(r[0], r[1]);
					}
				}
				httpRequest.setHeader("Host", "www.news-portal.example");
				response = myclient.httpclient.execute(httpRequest,
						localContext);
				System.out.println(callBack+" in GET aftercleint execute =>" + url);
				Header[] h = response.getAllHeaders();
				for (int i = 0; i < h.length; i++) {
				}
			}
			return response;


		} catch (Exception e) {
			// Returning null makes getResponse show bad request to the activity, and it still runs
			// the finally step that ends the load.
			e.printStackTrace();
			return null;
		}


	}

	/**
	 * Runs on the UI thread after doInBackground. main is used when it is set, otherwise service.
	 * The fresh Middleware starts with an empty body buffer.
	 */
	protected void onPostExecute(HttpResponse response) {

		Middleware middlware =null;
		if (main!=null) {
			middlware = new Middleware(main);
			middlware.setDB(main.getDb());
		}
		else
		{
			middlware = new Middleware(service);
			middlware.setDB(service.getDb());
		}
		// By the time these exceptions are printed, getResponse's finally block has already ended
		// the splash or written the in-progress file.
		try {
			middlware.getResponse(response, this.callBack);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}
}
