/*
 * Tests that the shared OmittingNettyLoggerFactory drops a Netty log message when any registered
 * filter rejects it. Standard error is captured around the logging calls, and the captured text is
 * then searched.
 */
package com.torlelin.cloudagent.api.netty4;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class OmittingNettyLoggerFactoryTest {

    @Test
    void nettyLoggerDropsRejectedMessages() {
        // A filter receives the format string and its arguments, and returning false drops the
        // message; both calls return the same singleton, so the filters accumulate on it.
        NettyLogMessageFilterHolder holder = OmittingNettyLoggerFactory.getInstance()
                .addMessageFilter((format, args) -> !format.startsWith("noisy"))
                .addMessageFilter((format, args) -> args.length == 0 || !"secret".equals(args[0]));
        assertSame(holder, OmittingNettyLoggerFactory.getInstance());
        InternalLogger logger = InternalLoggerFactory.getInstance("netty.filter.test");

        // slf4j-simple writes to whatever System.err is at the time of the call
        PrintStream stderr = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            // Expected result: the first and fourth messages are dropped by the format filter, and
            // the third by the argument filter because its first argument is "secret".
            logger.warn("noisy {}", "one");
            logger.warn("kept {}", "two");
            logger.info("kept {} {}", "secret", "three");
            logger.log(InternalLogLevel.WARN, "noisy level {}", "four");
            // The test expects this exception overload to bypass the filters: its text is printed
            // even though it starts with noisy.
            logger.warn("noisy with exception", new IllegalStateException("five"));
        } finally {
            // Restored in finally so that a failing log call does not leave System.err redirected
            // for other tests.
            System.setErr(stderr);
        }

        String out = new String(captured.toByteArray(), StandardCharsets.UTF_8);
        assertFalse(out.contains("noisy one"));
        assertTrue(out.contains("kept two"));
        assertFalse(out.contains("three"));
        assertFalse(out.contains("noisy level four"));
        assertTrue(out.contains("noisy with exception"));
    }
}
