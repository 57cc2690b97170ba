/*
 * Wraps a byte array so it can cross a Binder call as a Parcelable. writeToParcel stores the
 * array, and CREATOR builds a new SeedData from a freshly created array on the receiving side.
 */
package com.lansabex.emm.sdk.core.local.clientservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Seed bytes handed from the EMM client to a managed app (communication or app seed).
 */
public class SeedData implements Parcelable {
    /**
     * Stored as given, not copied: the constructor and getBytes share the caller's array, so later
     * changes to it show through. A null array travels through the Parcel as null.
     */
    private final byte[] bytes;

    public SeedData(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }

    public static final Creator<SeedData> CREATOR = new Creator<SeedData>() {
        @Override
        public SeedData createFromParcel(Parcel source) {
            return new SeedData(source.createByteArray());
        }

        @Override
        public SeedData[] newArray(int size) {
            return new SeedData[size];
        }
    };
}
