/*
 * Carries certificate registration data (a URL, an alias, raw certificate bytes, a password and a
 * tenant id) across process boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor must use the same field order, which differs from the declaration order. CREATOR is
 * how the platform rebuilds instances from that order.
 */
package com.lansabex.push.agent.ipc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PushCertInfo implements Parcelable {
    private String url;
    private String alias;
    private byte[] cert;
    private String password;
    private String tenantId;

    public PushCertInfo() {
    }

    /**
     * Reads in the exact order writeToParcel writes: url, alias, password, cert, tenantId.
     * Swapping any two reads would misassign or misread every later field.
     */
    private PushCertInfo(Parcel in) {
        setUrl(in.readString());
        setAlias(in.readString());
        setPassword(in.readString());
        // A null array written by writeByteArray comes back as null here, not as an empty array.
        setCert(in.createByteArray());
        setTenantId(in.readString());
    }

    public final static Parcelable.Creator<PushCertInfo> CREATOR = new Parcelable.Creator<PushCertInfo>() {
        public PushCertInfo createFromParcel(Parcel in) {
            return new PushCertInfo(in);
        }

        public PushCertInfo[] newArray(int size) {
            return new PushCertInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlias() {
        return alias;
    }
    
    public byte[] getCert() {
        return cert;
    }

    public String getPassword() {
        return password;
    }
    
    public String getTenantId() {
        return tenantId;
    }
    
    public String getUrl() {
        return url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCert(byte[] cert) {
        this.cert = cert;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * Appends only non-empty parts and shows the password and cert by length alone; when url is
     * empty the text starts with a separator, e.g. "PushCertInfo [, alias=a]".
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        
        if (!TextUtils.isEmpty(getUrl())) {
            strBuilder.append("url=");
            strBuilder.append(getUrl());
        }
        
        if (!TextUtils.isEmpty(getAlias())) {
            strBuilder.append(", alias=");
            strBuilder.append(getAlias());
        }

        if (!TextUtils.isEmpty(getPassword())) {
            strBuilder.append(", password.length=");
            strBuilder.append(getPassword().length());
        }
        
        if (getCert() != null) {
            strBuilder.append(", cert.length=");
            strBuilder.append(getCert().length);
        }

        if (!TextUtils.isEmpty(getTenantId())) {
            strBuilder.append(", tenantId=");
            strBuilder.append(getTenantId());
        }
        
        return "PushCertInfo [" + strBuilder.toString() + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getUrl());
        out.writeString(getAlias());
        out.writeString(getPassword());
        out.writeByteArray(getCert());
        out.writeString(getTenantId());
    }
}
