/*
 * Converts device category names to enum constants and back. Each constant prints as its
 * upper-case name, and parsing ignores case.
 */
package com.torlelin.device;

public enum DeviceCategory {
	PHONE,
	TABLET,
	WATCH,
	UNKNOWN,
	CHROMEBOOK,
	STB;

	@Override
	public String toString(){
		switch (this){
			case PHONE:
				return "PHONE";
			case TABLET:
				return "TABLET";
			case WATCH:
				return "WATCH";
			case CHROMEBOOK:
				return "CHROMEBOOK";
			case STB:
				return "STB";
			default:
				return "UNKNOWN";
		}
	}

	/**
	 * Null or unrecognised text yields UNKNOWN rather than throwing. For example, "Tablet" becomes
	 * TABLET and "tv" becomes UNKNOWN.
	 */
	public static DeviceCategory toDeviceCategory(String category){
		if (category == null){
			return DeviceCategory.UNKNOWN;
		}

		switch (category.toLowerCase()){
			case "phone":
				return PHONE;
			case "tablet":
				return TABLET;
			case "watch":
				return WATCH;
			case "chromebook":
				return CHROMEBOOK;
			case "stb":
				return STB;
			default:
				return UNKNOWN;
		}
	}
}
