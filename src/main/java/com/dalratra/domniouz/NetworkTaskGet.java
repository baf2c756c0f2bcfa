/*
 * Runs one HTTP GET in the background with the first client passed to execute, sending the request
 * to url while replacing the Host header with host. Both fields must be set before the task runs.
 * Any exception gives a null response, and onPostExecute does nothing, so the response reaches
 * callers only as the task's result.
 */
package com.dalratra.domniouz;

import android.os.AsyncTask;

import com.dalratra.domniouz.middleware.MiddlewareHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

class NetworkTaskGet extends AsyncTask<MiddlewareHttpClient, Void, HttpResponse> {
    public String url;
    public String host;

    public NetworkTaskGet() {
    }

    @Override
    protected HttpResponse doInBackground(MiddlewareHttpClient... middlewareClient) {
      try {
        final MiddlewareHttpClient myclient = middlewareClient[0];
        final HttpContext localContext = new BasicHttpContext();


        final HttpGet httpRequest = new HttpGet(url);
        
		// use to change the Host header
        httpRequest.setHeader("Host", host);
        final HttpResponse response = myclient.httpclient.execute(httpRequest, localContext);


        return response;
      } catch (final Exception e) {
        // Every failure, including no client being passed or a URL that HttpGet rejects, becomes a
        // null result with nothing logged.
        return null;
      }
    }

    @Override
    protected void onPostExecute(final HttpResponse response) {
    }
  }
