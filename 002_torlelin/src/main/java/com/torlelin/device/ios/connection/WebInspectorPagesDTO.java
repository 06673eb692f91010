/*
 * Carries a list of pages as one serializable value; the list starts empty and is never
 * reassigned.
 */
package com.torlelin.device.ios.connection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebInspectorPagesDTO implements Serializable {

	private static final long serialVersionUID = -1704408878639226367L;
	public final List<WebInspectorPageDTO> pages = new ArrayList<>();
}
