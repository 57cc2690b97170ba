/*
 * Retrofit interface holding only the GateOutOTCSend form POST, declared with the same path,
 * header and fields as the method of that name in HttpRequestService.
 */
package com.lansabex.emm.client.sdscustom.login;

import java.util.HashMap;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RequestGateOutOTCSendService {
    @FormUrlEncoded
    @POST("emm/ws/ws/getService/GateOutOTCSend/")
    Call<RequestRes> requestGateOutOTCSend(
            @Header("tenantId") String tenantId,
            @FieldMap HashMap<String, String> params);
}
