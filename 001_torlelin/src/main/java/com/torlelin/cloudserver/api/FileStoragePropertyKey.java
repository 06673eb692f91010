/*
 * Lists the property keys under which application and signing metadata are stored. Each constant
 * carries its storage string, and the final toString returns that string rather than the constant
 * name.
 */
package com.torlelin.cloudserver.api;

public enum FileStoragePropertyKey {
	APP_NAME("app.name"),
	APP_VERSION("app.version"),
	APP_BUILD("app.build"),
	APP_UNIQUE_NAME("app.unique.name"),
	APP_IS_INSTRUMENTED("app.is.instrumented"),
	APP_PROJECT_ID("project.id"),
	APP_ORIGINAL_APP_MD5("original.md5"),
	APP_IOS_SIGNED_BUNDLE_ID("ios.signed.bundle.id"),
	APP_IS_CAMERA_INSTRUMENT("flag.camera"),
	APP_IS_FINGERPRINT_INSTRUMENT("flag.fingerprint"),
	SIGNING_PROFILE_UUID("profile_uuid"),
	SIGNING_KEYSTORE_MD5("key.id"),
	SIGNING_INSTRUMENT_VERSION("instrumentation.version"),
	ICON_ORIGINAL_APP_MD5("icon.orig.app.md5"),
	APP_EMBEDDED_PROVISION_PROFILE_MD5("app.embedded.provision.profile"),
	APP_ENTITLEMENTS_OVERRIDE("app.entitlements.override")
	;


	private final String key;
	FileStoragePropertyKey(String keyString) {
		this.key = keyString;
	}


	public String getKey() {
		return key;
	}

	/**
	 * Because toString yields the key, Enum.valueOf must be given the constant name, such as
	 * APP_NAME, not "app.name".
	 */
	@Override
	public final String toString() {
		return getKey();
	}


}
