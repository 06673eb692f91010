/*
 * Immutable serializable pair of a code and its human-readable display name, both stored exactly
 * as passed to the constructor.
 */
package com.torlelin.device;

import java.io.Serializable;

/**
 * A language or region code with its display name.
 */
public class NameAndDisplayName implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String displayName;

	public NameAndDisplayName(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
