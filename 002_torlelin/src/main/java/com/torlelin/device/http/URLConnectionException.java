/*
 * Signals a failed device URL connection and carries an Error category. Every instance passes
 * "OPERATION_FAILURE" and a null first argument to InternalException.
 */
package com.torlelin.device.http;

import com.torlelin.image.agent.InternalException;

public class URLConnectionException extends InternalException {

	public enum Error {
		NO_INTERNET, TIMEOUT, UNSUPPORTED_URL, INVALID_CER, SEVER_CONNECTION_ERROR, BAD_REQUEST,UNKNOWN
	};

	private final Error err;

	public Error getError() {
		return err;
	}

	public URLConnectionException(String errorMessage, Error err) {
		super(null, errorMessage, "OPERATION_FAILURE");
		this.err = err;
	}

}
