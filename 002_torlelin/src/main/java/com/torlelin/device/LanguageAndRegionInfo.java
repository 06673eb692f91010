package com.torlelin.device;

import java.io.Serializable;
import java.util.List;

/**
 * This object represents a device's region and language settings.
 */
public class LanguageAndRegionInfo implements Serializable {
	/**
	 * Keep this id unchanged while the serialized form stays compatible. Both lists must hold
	 * serializable elements for an instance to serialize.
	 */
	private static final long serialVersionUID = 1L;

	private final String deviceRegion;
	private final String deviceLanguage;
	private final List<NameAndDisplayName> supportedRegions;
	private final List<NameAndDisplayName> supportedLanguages;

	/**
	 * The lists are stored as given, not copied, so later changes by the caller show through the
	 * getters. Final fixes only the references.
	 */
	public LanguageAndRegionInfo(String deviceRegion, String deviceLanguage,
	                             List<NameAndDisplayName> supportedRegions, List<NameAndDisplayName> supportedLanguages) {
		this.deviceRegion = deviceRegion;
		this.deviceLanguage = deviceLanguage;
		this.supportedRegions = supportedRegions;
		this.supportedLanguages = supportedLanguages;
	}

	public String getDeviceRegion() {
		return deviceRegion;
	}

	public String getDeviceLanguage() {
		return deviceLanguage;
	}

	/**
	 * The region code and region display name, for all supported regions.
	 * @return The supported regions.
	 */
	public List<NameAndDisplayName> getSupportedRegions() {
		return supportedRegions;
	}

	/**
	 * The language code and language display name, for all supported languages.
	 * @return The supported languages.
	 */
	public List<NameAndDisplayName> getSupportedLanguages() {
		return supportedLanguages;
	}
}
