/*
 * Checks what two exception types keep. URLConnectionException keeps its message and error kind,
 * has no cause and reports OPERATION_FAILURE as its cause id. ApplicationIsInstallingException
 * keeps its cause and cause id but replaces the given message with a fixed one.
 */
package com.torlelin.device.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torlelin.image.agent.ApplicationIsInstallingException;

import org.junit.jupiter.api.Test;

class DeviceErrorsTest {

	@Test
	void urlConnectionExceptionKeepsErrorAndCode() {
		URLConnectionException e = new URLConnectionException("no route", URLConnectionException.Error.NO_INTERNET);
		assertEquals("no route", e.getMessage());
		assertEquals(URLConnectionException.Error.NO_INTERNET, e.getError());
		assertEquals("OPERATION_FAILURE", e.getCauseId());
		assertNull(e.getCause());
	}

	@Test
	void applicationIsInstallingHasFixedMessage() {
		IllegalStateException cause = new IllegalStateException();
		// The "ignored" message is dropped, and getMessage gives the fixed text instead.
		ApplicationIsInstallingException e = new ApplicationIsInstallingException(cause, "ignored", "ID");
		assertEquals("Application is still installing", e.getMessage());
		assertSame(cause, e.getCause());
		assertEquals("ID", e.getCauseId());
	}
}
