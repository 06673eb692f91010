/*
 * Credential error with a caller-supplied message, outside the CloudAuthenticationException
 * hierarchy.
 */
package com.torlelin.cloudserver.api;

public class CustomBadCredentialsException extends CloudServerRuntimeException {

	private static final long serialVersionUID = 235423346547L;

	public CustomBadCredentialsException(String exceMessage) {
		super(exceMessage);	
	}
}
