/*
 * Retrofit service declaring form-encoded POST endpoints; each call sends the tenant id as a
 * tenantId header and the params map as form fields. A method only returns a Call, which sends
 * nothing until it is executed or enqueued.
 */
package com.lansabex.emm.client.sdscustom.login;

import com.lansabex.emm.client.sdscustom.gate.GateLastInOutInfoResponse;

import java.util.HashMap;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HttpRequestService {
    @FormUrlEncoded
    @POST("emm/ws/ws/getService/GateInOutInfo/")
    Call<RequestRes> requestGateInOutInfo(
            @Header("tenantId") String tenantId,
            @FieldMap HashMap<String, String> params);

    /**
     * Same path and signature as requestGateOutOTCSend in RequestGateOutOTCSendService.
     */
    @FormUrlEncoded
    @POST("emm/ws/ws/getService/GateOutOTCSend/")
    Call<RequestRes> requestGateOutOTCSend(
            @Header("tenantId") String tenantId,
            @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("emm/ws/ws/getService/OutsideUnenrollHistory/")
    Call<RequestRes> requestOutSideEnroll(
            @Header("tenantId") String tenantId,
            @FieldMap HashMap<String, String> params);

    /**
     * The partner comment for the mobile comes back in msg.
     */
    @FormUrlEncoded
    @POST("emm/ws/ws/getService/SelectPartnerComment/")
    Call<RequestRes> selectPartnerComment(
            @Header("tenantId") String tenantId,
            @FieldMap HashMap<String, String> params);

    /**
     * The only endpoint here parsed into GateLastInOutInfoResponse rather than RequestRes.
     */
    @FormUrlEncoded
    @POST("emm/ws/ws/getService/GateUserLastInfo/")
    Call<GateLastInOutInfoResponse> getUserLastGateInfo(
            @Header("tenantId") String tenantId,
            @FieldMap HashMap<String, String> params);
}
