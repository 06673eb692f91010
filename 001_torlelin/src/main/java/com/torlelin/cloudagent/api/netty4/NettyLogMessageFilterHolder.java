package com.torlelin.cloudagent.api.netty4;

import java.util.function.BiPredicate;

/**
 * Collects predicates that decide whether a Netty log message (format and arguments) is written.
 */
public interface NettyLogMessageFilterHolder {

	/**
	 * Returns the holder so calls can be chained.
	 */
	NettyLogMessageFilterHolder addMessageFilter(BiPredicate<String, Object[]> messageFilter);
}
