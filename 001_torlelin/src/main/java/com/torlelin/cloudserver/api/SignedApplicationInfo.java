/*
 * Holds the result of the install-file lookups in ApplicationInstallSupportService. Its four ids
 * are set once in the constructor without checks and exposed only through getters, and the class
 * is Serializable so the value can be returned across the remoting call.
 */
package com.torlelin.cloudserver.api;

import java.io.Serializable;

public class SignedApplicationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String appFileId;
	private final String bundleId;
	private final String instrumentationApkFileId;
	private final String originalApkFileId;

	public SignedApplicationInfo(String appFileId, String bundleId, String instrumentationApkFileId, String originalApkFileId) {
		this.appFileId = appFileId;
		this.bundleId = bundleId;
		this.instrumentationApkFileId = instrumentationApkFileId;
		this.originalApkFileId = originalApkFileId;
	}

	public String getAppFileId() {
		return appFileId;
	}

	public String getBundleId() {
		return bundleId;
	}

	public String getInstrumentationApkFileId() {
		return instrumentationApkFileId;
	}

	public String getOriginalApkFileId() {
		return originalApkFileId;
	}
}
