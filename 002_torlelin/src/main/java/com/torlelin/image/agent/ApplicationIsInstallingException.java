/*
 * Signals that an application is still installing, always with that fixed message rather than the
 * one passed in.
 */
package com.torlelin.image.agent;

public class ApplicationIsInstallingException extends InternalException {
	public ApplicationIsInstallingException(Throwable cause, String message, String causeId) {
		super(cause, "Application is still installing", causeId);
	}
}
