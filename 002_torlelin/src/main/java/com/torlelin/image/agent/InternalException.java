/*
 * Checked exception that holds a message, a cause and a causeId string, which callers read back
 * through getCauseId.
 */
package com.torlelin.image.agent;

public class InternalException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String causeId;

	public InternalException(Throwable cause, String message, String causeId) {
		super(message, cause);
		this.causeId = causeId;
	}

	public String getCauseId() {
		return causeId;
	}
}
