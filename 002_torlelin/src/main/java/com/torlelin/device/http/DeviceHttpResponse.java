/*
 * Mutable holder for a device HTTP response's URL, body bytes, headers, status code and protocol
 * version. It is filled either through the full constructor or through the no-argument constructor
 * and setters.
 */
package com.torlelin.device.http;

import java.util.Map;

public class DeviceHttpResponse {
	private String url = null;
	private byte[] responseBody = null;
	private Map<String, String> headers = null;
	private int statusCode;
	private double version;


	/**
	 * The data argument becomes the response body.
	 */
	public DeviceHttpResponse(String url, byte[] data,
			Map<String, String> headers, int statusCode, double version) {
		super();
		this.url = url;
		this.responseBody = data;
		this.headers = headers;
		this.statusCode = statusCode;
		this.version = version;
	}

	/**
	 * Leaves the status code and version at 0 and the other fields null until they are set.
	 */
	public DeviceHttpResponse() {
	}

	public String getURL() {
		return url;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	/**
	 * Returns a raw Map, so callers must cast to use it as Map<String, String>.
	 */
	public Map getHeaders() {
		return headers;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public double getVersion() {
		return version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setVersion(double version) {
		this.version = version;
	}

}
