/*
 * Checks NVStats rates: byte totals over a timeframe in milliseconds give kilobits per second, and
 * a zero or negative timeframe gives 0.
 */
package com.torlelin.cloudserver.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NVStatsTest {

    @Test
    void ratesAreKbitPerSecond() {
        NVStats stats = new NVStats();
        stats.incomingtotal = 128_000; // 128,000 bytes in 1 s = 1000 kbit/s
        stats.outgoingtotal = 64_000;
        stats.timeframe = 1000;
        assertEquals(1000.0, stats.getDownloadRate(), 1e-9);
        // 64,000 bytes in 1000 ms is 512,000 bits/s, and dividing by 1024 bits per kbit gives 500.
        assertEquals(500.0, stats.getUploadRate(), 1e-9);
    }

    @Test
    void noTimeframeGivesZero() {
        NVStats stats = new NVStats();
        stats.incomingtotal = 1000;
        // An unset timeframe gives 0 rather than a division by zero.
        assertEquals(0.0, stats.getDownloadRate());
        stats.timeframe = -5;
        assertEquals(0.0, stats.getDownloadRate());
    }
}
