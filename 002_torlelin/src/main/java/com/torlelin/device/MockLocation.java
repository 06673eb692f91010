/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.device;

import java.io.Serializable;

public class MockLocation implements Serializable {

	private static final long serialVersionUID = 1L;
}
