/*
 * Supplies an Apache HttpClient for a caller to send requests with.
 */
package com.cyvotix.http;

import org.apache.http.client.HttpClient;

public interface HttpClientPool {
	
	public HttpClient getHttpClient();
}
