/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.device.android.instrumentation;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = 1L;
}
