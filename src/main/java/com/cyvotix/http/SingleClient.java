/*
 * Builds one Apache client per instance, with connection and socket timeouts taken from
 * Configuration. When the default connection manager is not thread-safe, the client is rebuilt
 * around a ThreadSafeClientConnManager that reuses the same scheme registry and parameters.
 */
package com.cyvotix.http;

import com.cyvotix.utils.Configuration;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SingleClient implements HttpClientPool {
	
	private static int timeoutConnection;
	
	private static int timeoutSocket;
	
	private final HttpClient client;
	
	static {
		// Read once when the class loads, so later changes in Configuration are not seen by new
		// instances.
		timeoutConnection = Configuration.getTimeout();
		timeoutSocket = Configuration.getSockeout();
	}
	
	public SingleClient() {
		HttpClient httpClient = new DefaultHttpClient();
		ClientConnectionManager manager = httpClient.getConnectionManager();			
		// The timeouts are written only when the replacement is made, and the new client shares
		// these params.
		if (!(manager instanceof ThreadSafeClientConnManager)) {
			HttpParams params = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);  //设置连接超时和 Socket 超时  
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
	        httpClient = new DefaultHttpClient(
	                new ThreadSafeClientConnManager(params, manager.getSchemeRegistry()), params);
	    }
		// A caller that shuts this client's manager down cannot reuse the instance, so HttpClient
		// creates a new one per request.
		this.client = httpClient;
	}
	
	@Override
	public HttpClient getHttpClient() {
		return client;
	}
}
