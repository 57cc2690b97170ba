/*
 * Keeps the login state and the count of failed logins in shared preferences and exposes them
 * through the SdkStatusSource methods. Codes 100 to 103 are labelled Logon, Logoff, Banned and
 * Failed by getValueName. setOption reads the current count and status first, updates the stored
 * keys by case, and then, if asked, broadcasts the new status and count to receivers in the same
 * process.
 */
package app.authstate;

import android.content.Intent;
import android.util.Log;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import logging.Logger2;

import java.util.Date;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import agent.EmmAgentBase;

import app.analytics.AnalyticsReporter;

import app.event.LogonStatusExtra;

import app.util.AppContextHolder;

import sdk.status.SdkStatusSource;

public final class LogonStatusPolicy implements SdkStatusSource {
    @Override
    public final int getCount() {
        // A missing key reads as -1 and is reported as zero failures.
        int count = SharedInstanceCache.getSharedInstance().prefs.getInt("LOGON_FAILED_COUNT", -1);
        if (count == -1) {
            return 0;
        }
        return count;
    }

    @Override
    public final int getStatus() {
        int status = SharedInstanceCache.getSharedInstance().prefs.getInt("LOGON_STATUS", -1);
        if (status == -1) {
            // With nothing stored, the state counts as Logoff (101).
            return 101;
        }
        return status;
    }

    @Override
    public final String getValueName(int status) {
        String statusTag = "Unknown";
        if (status != 100) {
            if (status == 101) {
                statusTag = "Logoff";
            } else if (status == 102) {
                statusTag = "Banned";
            } else if (status == 103) {
                statusTag = "Failed";
            }
        } else {
            statusTag = "Logon";
        }
        // The label and the code are joined, so 102 gives "Banned(102)" and 999 gives
        // "Unknown(999)".
        StringBuilder builder = new StringBuilder(statusTag);
        builder.append("(");
        builder.append(status);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final boolean isEnabled(long timeout) {
        Logger2.log(LogonStatusPolicy.class, "Timeout: " + timeout);
        // Logs the timeout and returns false for any value.
        return false;
    }

    @Override
    public final boolean isSupported(int maxRetry) {
        int failedCount = getCount();
        // A maxRetry of 0 means no limit. With maxRetry 5, a count of 4 gives false and a count of
        // 5 gives true.
        if (maxRetry != 0 && failedCount >= maxRetry) {
            return true;
        }
        return false;
    }

    @Override
    public final void setActive(boolean isActive) {
        if (isActive) {
            long lastTime = System.currentTimeMillis();
            String lastTimeTrace = new Date(lastTime).toString();
            Logger2.log(LogonStatusPolicy.class, "LastTime: " + lastTimeTrace);
            // Only a true argument stamps the time. A false one does nothing.
            SharedInstanceCache.getSharedInstance().putLong2("LOGON_LAST_CHECK_TIME", lastTime);
        }
    }

    @Override
    public final void setOption(int status, boolean notify) {
        int failedCount = getCount();
        // The previous status must be read before any write, because the Logoff branch compares it
        // with 100.
        int prevStatus = getStatus();
        String prevStatusTrace = getValueName(prevStatus);
        String statusTrace = getValueName(status);
        Logger2.log(LogonStatusPolicy.class, "Login Status: " + prevStatusTrace + " -> " + statusTrace + ", Notify: " + notify);
        // A failure only raises the counter. The stored status stays as it was.
        if (status == 103) {
            failedCount++;
            // putInt2 takes the value first and the key second, while putLong2 takes the key
            // first.
            SharedInstanceCache.getSharedInstance().putInt2(failedCount, "LOGON_FAILED_COUNT");
        } else if (status == 100) {
            SharedInstanceCache.getSharedInstance().putInt2(status, "LOGON_STATUS");
            failedCount = 0;
            SharedInstanceCache.getSharedInstance().putInt2(0, "LOGON_FAILED_COUNT");
            SharedInstanceCache.getSharedInstance().putLong2("LOGON_LAST_CHECK_TIME", System.currentTimeMillis());
        } else if (status != 102) {
            // Any code other than 100 to 103 falls past every branch, so nothing is stored, but it
            // is still broadcast when notify is set.
            if (status == 101) {
                try {
                    EmmAgentBase agentManager = (EmmAgentBase) ManagerRegistry.getAgentManager();
                    // The analytics event is sent only on an enrolled device moving from Logon to
                    // Logoff.
                    if (agentManager.isEmmEnrolled() && prevStatus == 100) {
                        ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCDE0002", "Login status has been changed while device is enrolled.(Logon -> Logoff)");
                    }
                } catch (EMMAgentLibException e) {
                    // If the agent manager throws, the error is logged and the Logoff status and
                    // reset below are still stored.
                    Logger2.d(LogonStatusPolicy.class, true, Log.getStackTraceString(e));
                }
                SharedInstanceCache.getSharedInstance().putInt2(status, "LOGON_STATUS");
                failedCount = 0;
                SharedInstanceCache.getSharedInstance().putInt2(0, "LOGON_FAILED_COUNT");
            }
        } else {
            // A ban stores the status and a ban time but leaves the failure count unchanged.
            SharedInstanceCache.getSharedInstance().putInt2(status, "LOGON_STATUS");
            SharedInstanceCache.getSharedInstance().putLong2("LOGON_BANNED_TIME", System.currentTimeMillis());
        }
        if (notify) {
            broadcastChangedStatus(status, failedCount);
        }
    }

    private static void broadcastChangedStatus(int newStatus, int currentFailedCount) {
        // The two trailing fields are always zero here. The broadcast goes through
        // LocalBroadcastManager, so it stays inside this process.
        LogonStatusExtra extra = new LogonStatusExtra(newStatus, currentFailedCount, 0L, 0L);
        Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_LOGON_STATUS_CHANGED", extra);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(intent);
    }
}
