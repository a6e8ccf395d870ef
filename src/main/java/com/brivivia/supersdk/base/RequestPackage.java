/*
 * Describes one HTTP request for MyHttpClient: method type, URL, timeout settings, headers, query
 * parameters and an optional POST body.
 */
package com.brivivia.supersdk.base;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public interface RequestPackage {

	public int TYPE_GET = 1;
	public int TYPE_POST = 2;

	public int getRequestType();

	public String getUrl();

	public Hashtable<String, Object> getSettings();

	public Hashtable<String, String> getRequestHeaders();

	public String getGetRequestParams();

	public HttpEntity getPostRequestEntity();
}
