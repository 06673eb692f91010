/*
 * Immutable serializable pair of a language code and a region code, both stored exactly as given,
 * nulls included.
 */
package com.torlelin.device;

import java.io.Serializable;

/**
 * A device's language and region codes.
 */
public class DeviceLocale implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String language;
	private final String region;

	public DeviceLocale(String language, String region) {
		this.language = language;
		this.region = region;
	}

	public String getLanguage() {
		return language;
	}

	public String getRegion() {
		return region;
	}
}
