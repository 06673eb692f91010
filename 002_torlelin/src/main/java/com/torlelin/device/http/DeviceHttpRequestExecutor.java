/*
 * Performs a device HTTP request within a timeout and reports connection failures as
 * URLConnectionException.
 */
package com.torlelin.device.http;

import java.util.concurrent.TimeUnit;

public interface DeviceHttpRequestExecutor {
	public DeviceHttpResponse performDeviceHttpRequest(DeviceHttpRequest request,long timeout, TimeUnit unit)
          throws URLConnectionException;
}
