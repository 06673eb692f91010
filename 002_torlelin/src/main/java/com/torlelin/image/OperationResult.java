/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.image;

import java.io.Serializable;

public class OperationResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
