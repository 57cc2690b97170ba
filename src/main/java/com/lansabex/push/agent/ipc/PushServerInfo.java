/*
 * Holds a master and a slave host/port pair and passes them between processes as a Parcelable. The
 * private constructor reads the four fields in the same string, int, string, int order that
 * writeToParcel writes them.
 */
package com.lansabex.push.agent.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class PushServerInfo implements Parcelable {
    private String masterHost;
    /**
     * Ports are plain ints with no range check here; 0 is the value until a setter or the parcel
     * supplies one.
     */
    private int masterPort;
    private String slaveHost;
    private int slavePort;

    public PushServerInfo() {
    }

    /**
     * Order matters: reading a port before its host would misalign every later field.
     */
    private PushServerInfo(Parcel in) {
        masterHost = in.readString();
        masterPort = in.readInt();
        slaveHost = in.readString();
        slavePort = in.readInt();
    }

    public final static Parcelable.Creator<PushServerInfo> CREATOR = new Parcelable.Creator<PushServerInfo>() {
        public PushServerInfo createFromParcel(Parcel in) {
            return new PushServerInfo(in);
        }

        public PushServerInfo[] newArray(int size) {
            return new PushServerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMasterHost() {
        return masterHost;
    }

    public int getMasterPort() {
        return masterPort;
    }

    public String getSlaveHost() {
        return slaveHost;
    }

    public int getSlavePort() {
        return slavePort;
    }

    public void setMasterHost(String masterHost) {
        this.masterHost = masterHost;
    }

    public void setMasterPort(int masterPort) {
        this.masterPort = masterPort;
    }

    public void setSlaveHost(String slaveHost) {
        this.slaveHost = slaveHost;
    }

    public void setSlavePort(int slavePort) {
        this.slavePort = slavePort;
    }

    @Override
    public String toString() {
        // Unset fields print as null and 0, e.g. "PushServerInfo [null:0, null:0]" for a new
        // instance.
        return "PushServerInfo [" + masterHost + ":" + masterPort + ", " + slaveHost + ":" +
                slavePort + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(masterHost);
        out.writeInt(masterPort);
        out.writeString(slaveHost);
        out.writeInt(slavePort);
    }
}
