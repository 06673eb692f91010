package com.torlelin.device;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents the ability to access and modify language and region of a device.
 */
public interface IDeviceLanguageAndRegion {
	/**
	 * Changes the region of a device.<br><br>
	 * To see the list of supported regions, use {@link #getLanguageAndRegionInfo()}.
	 * @param region The new region code
	 */
	void setDeviceRegion(String region);

	/**
	 * Changes the language of a device.<br><br>
	 * To see the list of supported languages, use {@link #getLanguageAndRegionInfo()}.
	 * @param language The new language code
	 */
	void setDeviceLanguage(String language);

	/**
	 * @return The current device language.
	 */
	String getDeviceLanguage();

	/**
	 * @return The current device region.
	 */
	String getDeviceRegion();

	/**
	 * Sets a device's language and region at once.<br><br>
	 * To see the list of supported languages / regions, use {@link #getLanguageAndRegionInfo()}.
	 * @param language The language to set.
	 * @param region The region to set.
	 */
	void setDeviceLanguageAndRegion(String language, String region);

	/**
	 * @return The current device language + region, as a formatted object.
	 */
	default DeviceLocale getDeviceLanguageAndRegion(){
		// Language and region are read in two separate calls, so a change made between them can
		// give a mixed pair.
		return new DeviceLocale(getDeviceLanguage(), getDeviceRegion());
	}

	/**
	 * @return A list of all supported language codes. To be used in {@link #setDeviceLanguage(String)}.
	 */
	List<String> getDeviceSupportedLanguages();

	/**
	 * @return A list of all supported region codes. To be used in {@link #setDeviceRegion(String)}.
	 */
	List<String> getDeviceSupportedRegions();

	/**
	 * @return A list of all device info regarding language + region settings. Cannot be set.
	 */
	default LanguageAndRegionInfo getLanguageAndRegionInfo(){
		// Only codes are available here, so each code is also its own display name: region "FR"
		// gives name "FR" and display name "FR". The constructor takes region first, then
		// language, the reverse of the DeviceLocale order above.
		return new LanguageAndRegionInfo(
				this.getDeviceRegion(), this.getDeviceLanguage(),
				this.getDeviceSupportedRegions().stream().map(region -> new NameAndDisplayName(region, region)).collect(Collectors.toList()),
				this.getDeviceSupportedLanguages().stream().map(lang -> new NameAndDisplayName(lang, lang)).collect(Collectors.toList()));
	}
}
