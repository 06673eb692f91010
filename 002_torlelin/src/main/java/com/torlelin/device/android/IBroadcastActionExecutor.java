/*
 * Sends an explicit broadcast by name with string key-value extras, optionally naming the
 * broadcast action.
 */
package com.torlelin.device.android;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public interface IBroadcastActionExecutor {
	@Deprecated
	void sendExplicitBroadcast(String broadcastName, Pair<String, String>... extras);

	void sendExplicitBroadcast(String broadcastName, String broadcastAction, List<Pair<String, String>> extras);
}
