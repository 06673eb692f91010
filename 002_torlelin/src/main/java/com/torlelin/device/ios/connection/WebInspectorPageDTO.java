/*
 * Describes one inspected page of an app by ID, index, title and URL, and owns a list of its
 * frames that starts empty and can be filled but not replaced; toString reports only how many
 * frames it holds.
 */
package com.torlelin.device.ios.connection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebInspectorPageDTO implements WebInspectorTarget, Serializable {

	private static final long serialVersionUID = 155189766923561005L;
	public int pageId;
	public int pageIndex;
	public String appId;
	public String title;
	public String url;
	public final List<WebInspectorFrameDTO> frames = new ArrayList<>();

	@Override
	public String toString() {
		return String.format("Page ID %d, page index %d, from app ID %s, with title %s, url %s and %d frames",
				this.pageId, this.pageIndex, this.appId, this.title, this.url, this.frames.size());
	}
}
