/*
 * Holds either a success, made of an HTTP status and a body, or an error message alone. Callers
 * use one of the two public constructors, and Jackson uses the private creator that takes all
 * three properties.
 */
package com.torlelin.cloudagent.api.forward;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.StringJoiner;

import javax.annotation.Nullable;

import org.springframework.http.HttpStatus;

public class ForwardedResponse {

	@Nullable
	public final String error;
	public final HttpStatus status;
	public final String body;

	/**
	 * Success form: error stays null, so toString leaves it out.
	 */
	public ForwardedResponse(HttpStatus status, String body) {
		this(null, status, body);
	}

	/**
	 * Error form: status and body stay null, and toString prints only the error.
	 */
	public ForwardedResponse(String error) {
		this(error, null, null);
	}

	@JsonCreator
	private ForwardedResponse(@JsonProperty("error") @Nullable String error,
							  @JsonProperty("status") HttpStatus status,
							  @JsonProperty("body") String body) {
		this.error = error;
		this.status = status;
		this.body = body;
	}

	@Override
	public String toString() {
		// Only non-null fields are joined, in the order status, body, error; for example, the
		// error "x" prints as ForwardedResponse{error='x'}.
		StringJoiner joiner = new StringJoiner(", ", ForwardedResponse.class.getSimpleName() + "{", "}");
		if (this.status != null) {
			joiner.add("status=" + this.status);
		}
		if (this.body != null) {
			joiner.add("body='" + this.body + "'");
		}
		if (this.error != null) {
			joiner.add("error='" + this.error + "'");
		}
		return joiner.toString();
	}
}
