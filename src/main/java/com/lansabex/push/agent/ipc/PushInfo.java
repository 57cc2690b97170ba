/*
 * Carries a result code, a detail code and text, a message id and status, and a bind name between
 * processes as a Parcelable. The int codes are meant to be PushDetailCode values, which toString
 * uses to render them. writeToParcel and the private constructor share one fixed field order.
 */
package com.lansabex.push.agent.ipc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.push.agent.constants.PushDetailCode;

public class PushInfo implements Parcelable {
    private int result;
    /**
     * Stored as a raw int, so values outside PushDetailCode survive the parcel round trip
     * unchanged.
     */
    private int detailCode;
    private String detail;
    private String messageId;
    private int messageStatus;
    private String bindName;

    public PushInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes: three ints interleaved with three strings,
     * as result, detailCode, detail, messageId, messageStatus, bindName.
     */
    private PushInfo(Parcel in) {
        setResult(in.readInt());
        setDetailCode(in.readInt());
        setDetail(in.readString());
        setMessageId(in.readString());
        setMessageStatus(in.readInt());
        setBindName(in.readString());
    }

    public final static Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBindName() {
        return bindName;
    }

    public String getDetail() {
        return detail;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public int getResult() {
        return result;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDetailCode(int detailCode) {
        this.detailCode = detailCode;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append("Result=");
        // Prints true or false rather than the number; only a result of 0 shows true.
        strBuilder.append(PushDetailCode.isSuccess(getResult()));
        
        // detailCode appears only when it maps to a defined constant. The default 0 maps to
        // RESULT_SUCCESS and is shown, while 5000 or -1 is omitted.
        if (PushDetailCode.selectByCode(getDetailCode()) != PushDetailCode.NOT_DEFINED) {
            strBuilder.append(", detailCode=");
            strBuilder.append(getDetailCode());
        }

        if (!TextUtils.isEmpty(getDetail())) {
            strBuilder.append(", detail=");
            strBuilder.append(getDetail());
        }

        if (!TextUtils.isEmpty(getMessageId())) {
            strBuilder.append(", msgId=");
            strBuilder.append(getMessageId());
        }

        // Non-positive statuses, including the default 0, are skipped. A positive one prints as
        // the enum constant's name, e.g. 1203 gives MESSAGE_STATUS_DELIVERED and 7 gives
        // NOT_DEFINED.
        if (getMessageStatus() > 0) {
            strBuilder.append(", staus=");
            strBuilder.append(PushDetailCode.selectByCode(getMessageStatus()));
        }

        if (!TextUtils.isEmpty(getBindName())) {
            strBuilder.append(", bindName=");
            strBuilder.append(getBindName());
        }

        return "PushInfo [" + strBuilder.toString() + "]";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(getResult());
        out.writeInt(getDetailCode());
        out.writeString(getDetail());
        out.writeString(getMessageId());
        out.writeInt(getMessageStatus());
        out.writeString(getBindName());
    }
}
