/*
 * Defines a remote service that returns signed, install-ready application files, with a variant
 * keyed by project and file id and an iOS variant taking file attributes, both yielding
 * SignedApplicationInfo, plus a static helper that builds the file-storage property map.
 */
package com.torlelin.cloudserver.api;

import com.torlelin.service.common.Timeout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

@Timeout(value = 8, unit = TimeUnit.MINUTES)
public interface ApplicationInstallSupportService {

	String REMOTING_PATH = "/remoting/ApplicationInstallSupportService";

	SignedApplicationInfo getFileForInstall(
			long projectId,
			String appFileId,
			String signingProfileUuid,
			String signingKeyId,
			String deviceOs,
			boolean useCameraInstrument,
			String instrumentationMode,
			boolean canRepackAppSignature,
			boolean isFingerprintInstrumentRequired);

	SignedApplicationInfo getFileForInstallIos(Map<String, String> fileAttributes,
											   String signingProfileUuid, String signingKeyId,
											   boolean canRepackAppSignature);

	/**
	 * Keys come from FileStoragePropertyKey.toString, so APP_NAME is stored as "app.name". Name
	 * and version are always put, even when null. Build and unique name are put only when not
	 * blank, and project id only when positive, so a build of "  " or a projectId of 0 leaves its
	 * key out.
	 */
	static Map<String, String> describeForFileStorage(String name, String version, String build, String uniqueName, Long
			projectId) {
		Map<String, String> props = new HashMap<>();
		props.put(FileStoragePropertyKey.APP_NAME.toString(), name);
		props.put(FileStoragePropertyKey.APP_VERSION.toString(), version);
		if (StringUtils.isNotBlank(build))
			props.put(FileStoragePropertyKey.APP_BUILD.toString(), build);
		if (StringUtils.isNotBlank(uniqueName)) {
			props.put(FileStoragePropertyKey.APP_UNIQUE_NAME.toString(), uniqueName);
		}
		if (projectId != null && projectId > 0) {
			props.put(FileStoragePropertyKey.APP_PROJECT_ID.toString(), String.valueOf(projectId));
		}
		return props;
	}
}
