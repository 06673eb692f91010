/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.device.ios.connection;

import java.io.Serializable;

public class ScriptOptions implements Serializable {

	private static final long serialVersionUID = 1L;
}
