/*
 * Gson fills these fields from the JSON returned by the last-gate-info endpoint; the key inoutType
 * fills inOutType, and every value, the YN flag included, is kept as a String.
 */
package com.lansabex.emm.client.sdscustom.gate;

import com.google.gson.annotations.SerializedName;

public class GateLastInOutInfoResponse {
    @SerializedName("resultCode")
    public String resultCode;

    @SerializedName("resultMessage")
    public String resultMessage;

    @SerializedName("inoutType")
    public String inOutType;

    @SerializedName("buildInfo")
    public String buildInfo;

    @SerializedName("regDate")
    public String regDate;

    @SerializedName("exceptUserYN")
    public String exceptUserYN;

    @SerializedName("gateInfo")
    public String gateInfo;
}
