/*
 * Receives a response body or an error, then fills a result object.
 */
package com.brivivia.supersdk.base;

public interface ResponsePackage<T> {

	public void setContent(byte[] data);

	public void getResponseData(T obj);

	public void onError(RequestPackage rp, String error);
}
