/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.device.android;

import java.io.Serializable;

public class PermissionRestriction implements Serializable {

	private static final long serialVersionUID = 1L;
}
