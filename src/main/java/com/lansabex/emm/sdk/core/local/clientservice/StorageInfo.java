/*
 * Carries a storage grant (path, type, flags and a long size limit) across Binder as a Parcelable.
 * writeToParcel and CREATOR must keep the same field order (string, string, int, long) because
 * Parcel values carry no names.
 */
package com.lansabex.emm.sdk.core.local.clientservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Storage the EMM client grants a managed app: path, type, flags and size limit in bytes.
 */
public class StorageInfo implements Parcelable {
    private final String path;
    private final String type;
    private final int flags;
    private final long maxSize;

    public StorageInfo(String path, String type, int flags, long maxSize) {
        this.path = path;
        this.type = type;
        this.flags = flags;
        this.maxSize = maxSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        // this.flags names the field, because the parameter flags (the Parcelable write flags)
        // shadows it.
        dest.writeInt(this.flags);
        dest.writeLong(maxSize);
    }

    public static final Creator<StorageInfo> CREATOR = new Creator<StorageInfo>() {
        @Override
        public StorageInfo createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the reads match the write order above.
            return new StorageInfo(source.readString(), source.readString(), source.readInt(), source.readLong());
        }

        @Override
        public StorageInfo[] newArray(int size) {
            return new StorageInfo[size];
        }
    };
}
