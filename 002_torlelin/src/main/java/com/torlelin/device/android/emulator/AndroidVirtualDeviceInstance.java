/*
 * Serializable type that declares no fields; only its serialVersionUID is set.
 */
package com.torlelin.device.android.emulator;

import java.io.Serializable;

public class AndroidVirtualDeviceInstance implements Serializable {

	private static final long serialVersionUID = 1L;
}
