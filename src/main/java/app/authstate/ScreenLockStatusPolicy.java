/*
 * Keeps the screen-lock state and the count of failed unlock attempts in shared preferences, using
 * codes 10 to 14 for Unlocked, Locked, Unset, Banned and Failed. isEnabled decides whether the
 * lock timeout has passed since the last check, moving the stored state to Locked when it has. The
 * time of that check lives both in the lastCheckTime field and under SCREEN_LOCK_LAST_CHECK_TIME.
 * setActive and setOption refresh that time, and setOption also stores status changes and can
 * broadcast them inside the process.
 */
package app.authstate;

import android.content.Intent;

import logging.Logger2;

import java.util.Date;

import app.registry.SharedInstanceCache;

import app.event.LogonStatusExtra;

import app.util.AppContextHolder;

import sdk.status.SdkStatusSource;

public final class ScreenLockStatusPolicy implements SdkStatusSource {
    /**
     * Milliseconds of the last check held in memory. Zero means isEnabled loads it from
     * preferences on its next call.
     */
    public long lastCheckTime = 0;

    @Override
    public final int getCount() {
        int count = SharedInstanceCache.getSharedInstance().prefs.getInt("UNLOCK_SCREEN_TRY_COUNT", -1);
        if (count == -1) {
            return 0;
        }
        return count;
    }

    @Override
    public final int getStatus() {
        int status = SharedInstanceCache.getSharedInstance().prefs.getInt("SCREEN_LOCK_STATUS", -1);
        if (status == -1) {
            // With nothing stored, the state is Unset (12), and isEnabled then never reports
            // expiry.
            return 12;
        }
        return status;
    }

    @Override
    public final String getValueName(int status) {
        String statusTag = "Unknown";
        if (status == 10) {
            statusTag = "Unlocked";
        } else if (status == 11) {
            statusTag = "Locked";
        } else if (status == 12) {
            statusTag = "Unset";
        } else if (status == 13) {
            statusTag = "Banned";
        } else if (status == 14) {
            statusTag = "Failed";
        }
        StringBuilder builder = new StringBuilder(statusTag);
        builder.append("(");
        builder.append(status);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final boolean isEnabled(long timeout) {
        Logger2.log(ScreenLockStatusPolicy.class, "Timeout: " + timeout);
        if (0 == timeout) {
            return false;
        }
        int currentStatus = getStatus();
        // 12: unset, 13: banned
        if (12 == currentStatus) {
            // Only the stored time is refreshed here. The lastCheckTime field keeps its value.
            recordLastCheckTime(System.currentTimeMillis());
            return false;
        } else if (13 == currentStatus) {
            return false;
        } else {
            if (this.lastCheckTime == 0) {
                long lastTime = SharedInstanceCache.getSharedInstance().prefs.getLong("SCREEN_LOCK_LAST_CHECK_TIME", -1);
                if (lastTime == -1) {
                    // With no stored time, the check starts counting from now, so the first call
                    // cannot expire.
                    lastTime = System.currentTimeMillis();
                }
                this.lastCheckTime = lastTime;
            }
            boolean isExpired = false;
            // timeout is given in seconds
            if (System.currentTimeMillis() - this.lastCheckTime > timeout * 1000) {
                isExpired = true;
                // The field is not reset on expiry, so later calls keep returning true until
                // setActive or a new lastCheckTime moves it forward.
                SharedInstanceCache.getSharedInstance().putInt2(11, "SCREEN_LOCK_STATUS");
            }
            Logger2.log(ScreenLockStatusPolicy.class, "IsExpired: " + isExpired);
            return isExpired;
        }
    }

    @Override
    public final boolean isSupported(int maxRetry) {
        int failedCount = getCount();
        // A maxRetry of 0 disables the limit. Otherwise true once the failure count reaches
        // maxRetry.
        if (maxRetry != 0 && failedCount >= maxRetry) {
            return true;
        }
        return false;
    }

    @Override
    public final void setActive(boolean isActive) {
        // The in-memory time is always reset, but it is persisted only when isActive is true.
        this.lastCheckTime = System.currentTimeMillis();
        if (isActive) {
            recordLastCheckTime(this.lastCheckTime);
        }
    }

    @Override
    public final void setOption(int status, boolean notify) {
        int failedCount = getCount();
        String statusTrace = getValueName(status);
        Logger2.log(ScreenLockStatusPolicy.class, "Status: " + statusTrace + ", Notify: " + notify);
        // A failed unlock only raises the counter and leaves the stored status unchanged.
        if (status == 14) {
            failedCount++;
            SharedInstanceCache.getSharedInstance().putInt2(failedCount, "UNLOCK_SCREEN_TRY_COUNT");
        } else if (status == 10 || status == 12) {
            SharedInstanceCache.getSharedInstance().putInt2(status, "SCREEN_LOCK_STATUS");
            SharedInstanceCache.getSharedInstance().putInt2(0, "UNLOCK_SCREEN_TRY_COUNT");
            SharedInstanceCache.getSharedInstance().putLong2("SCREEN_LOCK_LAST_CHECK_TIME", System.currentTimeMillis());
            failedCount = 0;
        } else {
            // Locked, Banned and any other code store the status and clear the counter without
            // touching the check time.
            failedCount = 0;
            SharedInstanceCache.getSharedInstance().putInt2(status, "SCREEN_LOCK_STATUS");
            SharedInstanceCache.getSharedInstance().putInt2(0, "UNLOCK_SCREEN_TRY_COUNT");
        }
        if (notify) {
            broadcastChangedStatus(status, failedCount);
        }
    }

    private static void broadcastChangedStatus(int newStatus, int currentFailedCount) {
        LogonStatusExtra extra = new LogonStatusExtra(newStatus, currentFailedCount, 0L, 0L);
        Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        // It reuses LogonStatusExtra but puts it under the screen-lock extra key.
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_SCREENLOCK_STATUS_CHANGED", extra);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(intent);
    }

    public static void recordLastCheckTime(long lastTime) {
        String lastTimeTrace = new Date(lastTime).toString();
        Logger2.log(ScreenLockStatusPolicy.class, "LastTime: " + lastTimeTrace);
        SharedInstanceCache.getSharedInstance().putLong2("SCREEN_LOCK_LAST_CHECK_TIME", lastTime);
    }
}
