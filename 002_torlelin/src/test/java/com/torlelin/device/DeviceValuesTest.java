/*
 * Tests two device helpers. DeviceCategory.toDeviceCategory must parse any constant's text in any
 * case, and must map unknown text or null to UNKNOWN. The interface methods that FixedDevice does
 * not implement, and so must be defaults, are then checked: they build a DeviceLocale and a
 * LanguageAndRegionInfo from the device getters.
 */
package com.torlelin.device;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeviceValuesTest {

	@Test
	void deviceCategoryParsesIgnoringCase() {
		for (DeviceCategory category : DeviceCategory.values()) {
			// Round trip: each constant's lower-cased toString must parse back to that constant.
			assertEquals(category, DeviceCategory.toDeviceCategory(category.toString().toLowerCase()));
		}
		assertEquals(DeviceCategory.TABLET, DeviceCategory.toDeviceCategory("Tablet"));
		assertEquals(DeviceCategory.UNKNOWN, DeviceCategory.toDeviceCategory("fridge"));
		assertEquals(DeviceCategory.UNKNOWN, DeviceCategory.toDeviceCategory(null));
	}

	/**
	 * A device side that answers from fixed values.
	 */
	private static class FixedDevice implements IDeviceLanguageAndRegion {
		/**
		 * The setters do nothing, so the defaults see only the fixed getter values below.
		 */
		public void setDeviceRegion(String region) {
		}

		public void setDeviceLanguage(String language) {
		}

		public String getDeviceLanguage() {
			return "fr";
		}

		public String getDeviceRegion() {
			return "CA";
		}

		public void setDeviceLanguageAndRegion(String language, String region) {
		}

		/**
		 * Two supported languages and one region, which the size and index checks in
		 * languageAndRegionDefaults rely on.
		 */
		public List<String> getDeviceSupportedLanguages() {
			return Arrays.asList("en", "fr");
		}

		public List<String> getDeviceSupportedRegions() {
			return Arrays.asList("CA");
		}
	}

	@Test
	void languageAndRegionDefaults() {
		IDeviceLanguageAndRegion device = new FixedDevice();
		DeviceLocale locale = device.getDeviceLanguageAndRegion();
		assertEquals("fr", locale.getLanguage());
		assertEquals("CA", locale.getRegion());

		LanguageAndRegionInfo info = device.getLanguageAndRegionInfo();
		assertEquals("CA", info.getDeviceRegion());
		assertEquals("fr", info.getDeviceLanguage());
		assertEquals(2, info.getSupportedLanguages().size());
		assertEquals("en", info.getSupportedLanguages().get(0).getName());
		// For "en", the display name is the same as the code.
		assertEquals("en", info.getSupportedLanguages().get(0).getDisplayName());
		assertEquals("CA", info.getSupportedRegions().get(0).getName());
	}
}
