/*
 * Stand-in for the EHM service, which this machine lacks. It exports EhmFacade and TestRunFacade over
 * Spring HTTP invoker and keeps the sessions in memory. Test runs themselves (init, run, finish) are
 * not served.
 */
package com.torlelin.stubs;

import com.torlelin.cloudagent.api.TestRunConfInfo;
import com.torlelin.cloudagent.api.TestRunFacade;
import com.torlelin.cloudagent.api.execution.plan.TestId;
import com.torlelin.ehm.api.Ehm2CloudConnectionInfo;
import com.torlelin.ehm.api.EhmException;
import com.torlelin.ehm.api.EhmFacade;
import com.torlelin.ehm.api.EhmSessionInfo;
import com.torlelin.ehm.api.EhmSessionState;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EhmStandIn implements EhmFacade, TestRunFacade {

    public static final String VERSION = "1.0.0";

    /**
     * Sessions by session id.
     */
    private final Map<String, EhmSessionState> sessions = new ConcurrentHashMap<>();

    public void export(HttpServer server) {
        server.createContext(EhmFacade.REMOTING_PATH, StandIns.exporter(EhmFacade.class, this));
        server.createContext(TestRunFacade.REMOTING_PATH, StandIns.exporter(TestRunFacade.class, this));
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public synchronized EhmSessionState createStaForSessionId(EhmSessionInfo deviceInfo,
                                                              Ehm2CloudConnectionInfo cloudConnectionInfo) throws EhmException {
        if (getEhmSessionPerDevice(deviceInfo.getDeviceId()) != null) {
            throw new EhmException("Device " + deviceInfo.getDeviceId() + " already has a session");
        }
        long now = System.currentTimeMillis();
        EhmSessionState state = new EhmSessionState(deviceInfo, now, now, deviceInfo.getDhmPort(), true,
                deviceInfo.getExecutionType(), null, null);
        sessions.put(deviceInfo.getSessionId(), state);
        return state;
    }

    @Override
    public void removeStaBySessionId(String sessionId, String deviceId) {
        sessions.remove(sessionId);
    }

    @Override
    public void removeAllSessions() {
        sessions.clear();
    }

    @Override
    public Collection<EhmSessionState> getAllSessions() {
        return new ArrayList<>(sessions.values());
    }

    @Override
    public EhmSessionState getEhmSessionPerDevice(String deviceId) {
        return sessions.values().stream().filter(s -> s.getDeviceId().equals(deviceId)).findFirst().orElse(null);
    }

    @Override
    public void updateLastUse(String sessionId) {
        sessions.computeIfPresent(sessionId, (id, s) -> new EhmSessionState(s, s.getStartedTime(),
                System.currentTimeMillis(), s.getPort(), s.isAlive(), s.getExecutionType(), s.getSocketPort(),
                s.getAppiumDockerSessionInfo()));
    }

    @Override
    public void init(EhmSessionInfo sessionInfo, TestRunConfInfo cfgInfo, long timeoutSec) {
        throw new UnsupportedOperationException("Test runs are not served by the EHM stand-in");
    }

    @Override
    public void run(String currentTestId, List<TestId> testsToRun) {
        throw new UnsupportedOperationException("Test runs are not served by the EHM stand-in");
    }

    @Override
    public void finish(String sessionId) {
        throw new UnsupportedOperationException("Test runs are not served by the EHM stand-in");
    }
}
