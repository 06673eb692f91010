/*
 * Holds one web inspector frame and its execution context, linked to its page both by reference
 * and by app ID, page ID and page index. getId prefers an explicit id over frameId, and mergeWith
 * folds a second record of the same frame into this one.
 */
package com.torlelin.device.ios.connection;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class WebInspectorFrameDTO implements WebInspectorTarget, Serializable {

	private static final long serialVersionUID = -5545196304036933569L;
	public WebInspectorPageDTO parentPage;
	public String executionContextId;
	public String executionContextName;
	public String frameId;
	private String id;
	public String loaderId;
	public String name;
	public String parentId;
	public String securityOrigin;
	public String url;
	public String mimeType;
	private String parentAppId;
	private int parentPageId;
	private int parentPageIndex;

	public WebInspectorFrameDTO() {
	}

	public WebInspectorFrameDTO(Map context) {
		// The map must hold the id as a Double, which is cut to an int and turned into text, so
		// 3.0 becomes "3". A missing id throws NullPointerException, and any other number type
		// throws ClassCastException.
		this.executionContextId = String.valueOf(((Double) context.get("id")).intValue());
		this.executionContextName = (String) context.get("name");
		this.frameId = (String) context.get("frameId");
	}

	public String getId() {
		return this.id != null ? this.id : this.frameId;
	}

	public String getParentAppId() {
		return this.parentAppId;
	}

	public void setParentAppId(String parentAppId) {
		this.parentAppId = parentAppId;
	}

	public int getParentPageId() {
		return this.parentPageId;
	}

	public void setParentPageId(int parentPageId) {
		this.parentPageId = parentPageId;
	}

	public int getParentPageIndex() {
		return this.parentPageIndex;
	}

	public void setParentPageIndex(int parentPageIndex) {
		this.parentPageIndex = parentPageIndex;
	}

	public void mergeWith(WebInspectorFrameDTO frameDTO) {
		// Keeps this name unless it is null or empty, but takes the other context id whenever that
		// one is non-empty: with ids "3" here and "7" there the result is "7", while a null there
		// keeps "3".
		if (StringUtils.isEmpty(this.executionContextName))
			this.executionContextName = frameDTO.executionContextName;
		if (!StringUtils.isEmpty(frameDTO.executionContextId))
			this.executionContextId = frameDTO.executionContextId;
	}

	@Override
	public String toString() {
		return "WebInspectorFrameDTO{executionContextId='" + this.executionContextId + '\''
				+ ", executionContextName='" + this.executionContextName + '\'' + ", frameId='" + this.frameId + '\''
				+ ", id='" + this.id + '\'' + ", loaderId='" + this.loaderId + '\'' + ", name='" + this.name + '\''
				+ ", parentId='" + this.parentId + '\'' + ", url='" + this.url + '\'' + ", parent app ID='"
				+ this.parentAppId + '\'' + ", parent page ID='" + this.parentPageId + '\'' + ", parent page index='"
				+ this.parentPageIndex + '\'' + '}';
	}
}
