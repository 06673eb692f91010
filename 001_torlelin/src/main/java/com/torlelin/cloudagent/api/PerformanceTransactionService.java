/*
 * Declares the remote lifecycle of a performance transaction. startTransaction takes options and
 * returns a String, endTransaction takes a device id and transaction id and returns a result, and
 * publishTransaction sends that result with credentials and returns a URI. There are also single
 * and per-device cancels. Each of the five methods carries a 2 minute @Timeout.
 */
package com.torlelin.cloudagent.api;

import com.torlelin.service.common.Timeout;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public interface PerformanceTransactionService {
    String REMOTING_PATH = "/remoting/PerformanceTransactionService";

    @Timeout(value = 2, unit = TimeUnit.MINUTES)
    String startTransaction(PerformanceTransactionOptions options);

    @Timeout(value = 2, unit = TimeUnit.MINUTES)
    PerformanceTransactionResult endTransaction(String deviceId, String transactionId);

    @Timeout(value = 2, unit = TimeUnit.MINUTES)
    URI publishTransaction(PerformanceTransactionResult performanceTransactionResult,
                               ReporterCredentials reporterCredentials, @Nullable Long managerTestId);

    @Timeout(value = 2, unit = TimeUnit.MINUTES)
    void cancelTransaction(String transactionId);

    @Timeout(value = 2, unit = TimeUnit.MINUTES)
    void cancelAllTransactions(String deviceId);
}
