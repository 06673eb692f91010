package com.torlelin.cloudagent.api;

import com.torlelin.cloudagent.api.execution.plan.TestId;
import com.torlelin.ehm.api.EhmSessionInfo;
import com.torlelin.ehm.api.EhmSessionState;
import com.torlelin.service.common.Timeout;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Remote facade for running tests in a session. The documented order is init, then run, then
 * finish.
 */
public interface TestRunFacade {


    /**
     * Path this facade is bound to for remoting. Both ends must use the same value.
     */
    String REMOTING_PATH = "/remoting/TestRunFacade";

    /**
     * Update last use
     *
     * @param sessionId sessionId
     */
    void updateLastUse(String sessionId);

    /**
     * @return The list of all running sessions.
     */
    @Timeout(15)
    Collection<EhmSessionState> getAllSessions();

    /**
     * A helper method for the Test Run service to process the Test Bundle.
     *
     * @param testAppFileId   test app file id.
     * @param xcschemeFileId  Xcode scheme file id.
     * @return test id list.
     * @throws IOException If something went wrong.
     */
    default List<TestId> testIdFromTestBundle(String testAppFileId, String xcschemeFileId) throws IOException {
        // This default returns null, not an empty list. Callers must handle null unless the
        // implementation overrides this method.
        return null;
    }

    /**
     * Initialize a test run. This should be called first before listing tests and executing them.
     *
     * @param sessionInfo A client session correlation.
     * @param cfgInfo Desired configuration for this test run.
     * @param timeoutSec The number of seconds after which the session will time-out.
     */
    @Timeout(value = 15, unit = TimeUnit.MINUTES)
    void init(EhmSessionInfo sessionInfo, TestRunConfInfo cfgInfo, long timeoutSec);

    /**
     * Run the given tests.
     *
     * @param currentTestId A correlation to the currently running test. This will be used during the run to identify the test.
     * @param testsToRun The list of tests to run.
     */
    @Timeout(value = 15, unit = TimeUnit.MINUTES)
    void run(final String currentTestId, final List<TestId> testsToRun);

    /**
     * Finishes this test run. Should be called once all tests have run and the session is no longer needed.
     *
     * @param sessionId The session id.
     */
    @Timeout(value = 15, unit = TimeUnit.MINUTES)
    void finish(final String sessionId);
}
