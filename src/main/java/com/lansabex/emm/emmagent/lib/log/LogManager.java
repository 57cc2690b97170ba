package com.lansabex.emm.emmagent.lib.log;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import lombok.SneakyThrows;

/**
 * Log Lib interface
 */
@SuppressWarnings("unused")
public final class LogManager extends AbstractManager {
    private LogManager() {

    }

    /**
     * Get LogManager singleton
     *
     * @return LogManager singleton {@link LogManager}
     */
    public static LogManager getInstance() {
        return Singleton.getSharedLogManager();
    }

    /**
     * Holder class. INSTANCE is built on first use of Singleton, and JVM class initialization
     * makes that happen once, even across threads.
     */
    public static final class Singleton {
        private static final LogManager INSTANCE = new LogManager();

        public static LogManager getSharedLogManager() {
            return INSTANCE;
        }

        private Singleton() {
        }
    }

    /**
     * Send Current log files to server
     *
     * @return result string
     */
    @SneakyThrows
    public String requestSendLogToServer() {
        // @SneakyThrows lets the EMMAgentLibException below escape without a throws clause, so the
        // compiler does not force callers to catch it.
        try {
            return (String) checkAPIResult(agentBridge.requestSendLogToServer(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * Show or hide log
     *
     * @param isShow boolean
     * @return result is executed
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String showLog(boolean isShow) throws EMMAgentLibException {
        String result = null;
        try {
            result = (String) checkAPIResult(agentBridge.showLog(isShow), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
        return result;
    }
}
