/*
 * Holds an HTTP method, a path and an optional body as an immutable value, which Jackson builds
 * from the JSON properties method, path and body.
 */
package com.torlelin.cloudagent.api.forward;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpMethod;

public class ForwardedRequest {

	public static final String ENDPOINT_PATH = "/experi-forward";

	public final HttpMethod method;
	public final String path;
	@Nullable
	public final String body;

	@JsonCreator
	public ForwardedRequest(@JsonProperty("method") HttpMethod method,
							@JsonProperty("path") String path,
							@JsonProperty("body") @Nullable String body) {
		this.method = method;
		this.path = path;
		this.body = body;
	}

	@Override
	public String toString() {
		// A null body adds nothing, so the text is just method and path; a body over 1024
		// characters is cut by abbreviate to 1024 characters ending in "...".
		return method + " " + path +
				(this.body == null ? "" : (" " + StringUtils.abbreviate(this.body, 1024)));
	}
}
