/*
 * Four status values travel across a Parcel: writeToParcel writes them in field order, and CREATOR
 * reads them back in that same order through the constructor to rebuild an equal object on the
 * receiving side.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logon or screen-lock status change that LogonStatusPolicy and ScreenLockStatusPolicy
 * broadcast (INTENT_CLIENT_EVENT extras EXTRA_LOGON_STATUS_CHANGED / EXTRA_SCREENLOCK_STATUS_CHANGED).
 */
public class LogonStatusExtra implements Parcelable {
    public final int status;
    public final int failCount;
    public final long lastCheckTime;
    public final long bannedTime;

    public LogonStatusExtra(int status, int failCount, long lastCheckTime, long bannedTime) {
        this.status = status;
        this.failCount = failCount;
        this.lastCheckTime = lastCheckTime;
        this.bannedTime = bannedTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (two ints, then two longs) must match the read order in
        // createFromParcel; swapping either side would scramble the fields.
        dest.writeInt(status);
        dest.writeInt(failCount);
        dest.writeLong(lastCheckTime);
        dest.writeLong(bannedTime);
    }

    public static final Creator<LogonStatusExtra> CREATOR = new Creator<LogonStatusExtra>() {
        @Override
        public LogonStatusExtra createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads land in status, failCount,
            // lastCheckTime and bannedTime in the order they were written.
            return new LogonStatusExtra(in.readInt(), in.readInt(), in.readLong(), in.readLong());
        }

        @Override
        public LogonStatusExtra[] newArray(int size) {
            return new LogonStatusExtra[size];
        }
    };
}
