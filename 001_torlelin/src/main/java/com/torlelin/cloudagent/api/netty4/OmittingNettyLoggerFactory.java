/*
 * Replaces Netty's default logger factory with one that wraps each SLF4J logger and drops any
 * message that fails a registered predicate. getInstance installs the wrapper when the current
 * default is the SLF4J factory, and returns the existing wrapper if it is already installed. For
 * any other default it logs a warning and returns a holder that ignores filters. Every wrapped
 * logger reads the factory's one filter list, so a filter added later also applies to loggers
 * created earlier. Loggers obtained before installation are not wrapped, and messages that carry a
 * throwable bypass the filters.
 */
package com.torlelin.cloudagent.api.netty4;

import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.Slf4JLoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiPredicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class OmittingNettyLoggerFactory extends InternalLoggerFactory implements NettyLogMessageFilterHolder {

	private static final Logger _log = LoggerFactory.getLogger(OmittingNettyLoggerFactory.class);

	/**
	 * The check and the replacement share one class lock, so two concurrent calls cannot both wrap
	 * the SLF4J factory; the second call sees the wrapper and returns it.
	 */
	public static NettyLogMessageFilterHolder getInstance() {
		InternalLoggerFactory factory;
		synchronized (OmittingNettyLoggerFactory.class) {
			factory = InternalLoggerFactory.getDefaultFactory();
			if (factory instanceof OmittingNettyLoggerFactory) {
				return (OmittingNettyLoggerFactory) factory;
			}
			// Only the SLF4J factory is accepted, because newInstance casts the delegate to
			// Slf4JLoggerFactory.
			if (factory instanceof Slf4JLoggerFactory) {
				OmittingNettyLoggerFactory result = new OmittingNettyLoggerFactory(factory);
				InternalLoggerFactory.setDefaultFactory(result);
				return result;
			}
		}
		// Reached when the default is null or of another class; the warning is logged outside the
		// lock.
		_log.warn(factory == null ?
				"InternalLoggerFactory.getDefaultFactory() == null" :
				("InternalLoggerFactory.getDefaultFactory() is an instance of an unhandled class " + factory.getClass().getCanonicalName()));
		// Returns itself so that chained addMessageFilter calls still compile and run, but every
		// filter is thrown away.
		return new NettyLogMessageFilterHolder() {
			@Override
			public NettyLogMessageFilterHolder addMessageFilter(BiPredicate<String, Object[]> messageFilter) {
				return this;
			}
		};
	}

	/**
	 * Synchronized because filters can be added from any thread while loggers read the list; it
	 * keeps insertion order and allows duplicates.
	 */
	private final List<BiPredicate<String, Object[]>> messageFilters = Collections.synchronizedList(new ArrayList<>());

	@Override
	public NettyLogMessageFilterHolder addMessageFilter(BiPredicate<String, Object[]> messageFilter) {
		messageFilters.add(messageFilter);
		return this;
	}

	/**
	 * Always an Slf4JLoggerFactory, since the private constructor is called only from that branch
	 * of getInstance.
	 */
	private final InternalLoggerFactory delegate;

	private OmittingNettyLoggerFactory(InternalLoggerFactory delegate) {
		this.delegate = delegate;
	}

	@Override
	protected InternalLogger newInstance(String name) {
		// The SLF4J factory creates the real logger and this class wraps it, so level checks and
		// output stay with SLF4J.
		return new OmittingNettyLogger(((Slf4JLoggerFactory)delegate).newInstance(name));
	}

	/**
	 * Non-static, so each logger reads the outer factory's shared messageFilters.
	 */
	private class OmittingNettyLogger implements InternalLogger {

		private final InternalLogger delegate;

		OmittingNettyLogger(InternalLogger delegate) {
			this.delegate = delegate;
		}

		@Override
		public String name() {
			return delegate.name();
		}

		/**
		 * Enabled checks pass straight through; filters never change them.
		 */
		@Override
		public boolean isTraceEnabled() {
			return delegate.isTraceEnabled();
		}

		@Override
		public void trace(String msg) {
			// A plain message reaches filter with an empty arguments array, so each predicate sees
			// (msg, []).
			if (filter(msg)) {
				delegate.trace(msg);
			}
		}

		@Override
		public void trace(String format, Object arg) {
			// The single argument is packed into a new one-element array: trace("x {}", 5) tests
			// the predicates with ("x {}", [5]).
			if (filter(format, arg)) {
				delegate.trace(format, arg);
			}
		}

		@Override
		public void trace(String format, Object argA, Object argB) {
			if (filter(format, argA, argB)) {
				delegate.trace(format, argA, argB);
			}
		}

		@Override
		public void trace(String format, Object... arguments) {
			// The caller's varargs array goes to the predicates unchanged.
			if (filter(format, arguments)) {
				delegate.trace(format, arguments);
			}
		}

		@Override
		public void trace(String msg, Throwable t) {
			// filterException ignores its inputs, so a message with a throwable is forwarded
			// whenever the delegate would write it.
			if (filterException(msg, t)) {
				delegate.trace(msg, t);
			}
		}

		@Override
		public void trace(Throwable t) {
			// An empty message is passed only to fill filterException's parameter.
			if (filterException("", t)) {
				delegate.trace(t);
			}
		}

		@Override
		public boolean isDebugEnabled() {
			return delegate.isDebugEnabled();
		}

		@Override
		public void debug(String msg) {
			if (filter(msg)) {
				delegate.debug(msg);
			}
		}

		@Override
		public void debug(String format, Object arg) {
			if (filter(format, arg)) {
				delegate.debug(format, arg);
			}
		}

		@Override
		public void debug(String format, Object argA, Object argB) {
			if (filter(format, argA, argB)) {
				delegate.debug(format, argA, argB);
			}
		}

		@Override
		public void debug(String format, Object... arguments) {
			if (filter(format, arguments)) {
				delegate.debug(format, arguments);
			}
		}

		@Override
		public void debug(String msg, Throwable t) {
			if (filterException(msg, t)) {
				delegate.debug(msg, t);
			}
		}

		@Override
		public void debug(Throwable t) {
			if (filterException("", t)) {
				delegate.debug(t);
			}
		}

		@Override
		public boolean isInfoEnabled() {
			return delegate.isInfoEnabled();
		}

		@Override
		public void info(String msg) {
			if (filter(msg)) {
				delegate.info(msg);
			}
		}

		@Override
		public void info(String format, Object arg) {
			if (filter(format, arg)) {
				delegate.info(format, arg);
			}
		}

		@Override
		public void info(String format, Object argA, Object argB) {
			if (filter(format, argA, argB)) {
				delegate.info(format, argA, argB);
			}
		}

		@Override
		public void info(String format, Object... arguments) {
			if (filter(format, arguments)) {
				delegate.info(format, arguments);
			}
		}

		@Override
		public void info(String msg, Throwable t) {
			if (filterException(msg, t)) {
				delegate.info(msg, t);
			}
		}

		@Override
		public void info(Throwable t) {
			if (filterException("", t)) {
				delegate.info(t);
			}
		}

		@Override
		public boolean isWarnEnabled() {
			return delegate.isWarnEnabled();
		}

		@Override
		public void warn(String msg) {
			if (filter(msg)) {
				delegate.warn(msg);
			}
		}

		@Override
		public void warn(String format, Object arg) {
			if (filter(format, arg)) {
				delegate.warn(format, arg);
			}
		}

		@Override
		public void warn(String format, Object argA, Object argB) {
			if (filter(format, argA, argB)) {
				delegate.warn(format, argA, argB);
			}
		}

		@Override
		public void warn(String format, Object... arguments) {
			if (filter(format, arguments)) {
				delegate.warn(format, arguments);
			}
		}

		@Override
		public void warn(String msg, Throwable t) {
			if (filterException(msg, t)) {
				delegate.warn(msg, t);
			}
		}

		@Override
		public void warn(Throwable t) {
			if (filterException("", t)) {
				delegate.warn(t);
			}
		}

		@Override
		public boolean isErrorEnabled() {
			return delegate.isErrorEnabled();
		}

		@Override
		public void error(String msg) {
			if (filter(msg)) {
				delegate.error(msg);
			}
		}

		@Override
		public void error(String format, Object arg) {
			if (filter(format, arg)) {
				delegate.error(format, arg);
			}
		}

		@Override
		public void error(String format, Object argA, Object argB) {
			if (filter(format, argA, argB)) {
				delegate.error(format, argA, argB);
			}
		}

		@Override
		public void error(String format, Object... arguments) {
			if (filter(format, arguments)) {
				delegate.error(format, arguments);
			}
		}

		@Override
		public void error(String msg, Throwable t) {
			if (filterException(msg, t)) {
				delegate.error(msg, t);
			}
		}

		@Override
		public void error(Throwable t) {
			if (filterException("", t)) {
				delegate.error(t);
			}
		}

		@Override
		public boolean isEnabled(InternalLogLevel level) {
			return delegate.isEnabled(level);
		}

		@Override
		public void log(InternalLogLevel level, String msg) {
			// The level is checked first, so predicates run only for messages that would be
			// written; the named level methods above skip this check and run the filters
			// regardless.
			if (delegate.isEnabled(level)) {
				if (filter(msg)) {
					delegate.log(level, msg);
				}
			}
		}

		@Override
		public void log(InternalLogLevel level, String format, Object arg) {
			if (delegate.isEnabled(level)) {
				if (filter(format, arg)) {
					delegate.log(level, format, arg);
				}
			}
		}

		@Override
		public void log(InternalLogLevel level, String format, Object argA, Object argB) {
			if (delegate.isEnabled(level)) {
				if (filter(format, argA, argB)) {
					delegate.log(level, format, argA, argB);
				}
			}
		}

		@Override
		public void log(InternalLogLevel level, String format, Object... arguments) {
			if (delegate.isEnabled(level)) {
				if (filter(format, arguments)) {
					delegate.log(level, format, arguments);
				}
			}
		}

		@Override
		public void log(InternalLogLevel level, String msg, Throwable t) {
			if (delegate.isEnabled(level)) {
				if (filterException(msg, t)) {
					delegate.log(level, msg, t);
				}
			}
		}

		@Override
		public void log(InternalLogLevel level, Throwable t) {
			if (delegate.isEnabled(level)) {
				// Same order as the other log overloads: level check, then the throwable rule.
				if (filterException("", t)) {
					delegate.log(level, t);
				}
			}
		}

		/**
		 * allMatch over an empty list is true, so with no filters every message passes. The first
		 * predicate that returns false stops the stream and drops the message.
		 */
		private boolean filter(String format, Object... arguments) {
			// A synchronized list is iterated under its own lock.
			synchronized (messageFilters) {
				// Predicates run while the list lock is held, so a slow predicate delays
				// addMessageFilter and logging on other threads.
				return messageFilters.stream()
						.allMatch(messageFilter -> messageFilter.test(format, arguments));
			}
		}

		// Messages carrying an exception are never omitted.
		private boolean filterException(String msg, Throwable t) {
			// Always true, so exception messages pass even when filters would reject their text.
			return true;
		}
	}
}
