/*
 * Carries an HTTP request to run on a device: URL, body bytes, header map, method name and
 * protocol version. All are set in the constructor and read only through getters.
 */
package com.torlelin.device.http;

import java.util.Map;

public class DeviceHttpRequest {
	private String url = null;
	private byte[] data = null;
	private Map<String, String> headers = null;
	private String method = null;
	private double version;


	public DeviceHttpRequest(String url, byte[] data,
			Map<String, String> headers, String method, double version) {
		super();
		this.url = url;
		this.data = data;
		this.headers = headers;
		this.method = method;
		this.version = version;
	}


	public String getUrl() {
		return url;
	}


	public byte[] getData() {
		return data;
	}


	public Map<String, String> getHeaders() {
		return headers;
	}


	public String getMethod() {
		return method;
	}


	public double getVersion() {
		return version;
	}

}
