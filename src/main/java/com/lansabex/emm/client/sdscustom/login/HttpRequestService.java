package com.lansabex.emm.client.sdscustom.login;

import com.lansabex.emm.client.sdscustom.gate.GateLastInOutInfoResponse;

import java.util.HashMap;

import r7.g_2;

import t7.d_2;
import t7.e_2;
import t7.i_2;
import t7.o_2;

/**
 * Each call targets a path under emm/ws/ws/getService/ and takes the tenant id plus a parameter
 * map.
 */
public interface HttpRequestService {
    @e_2
    @o_2("emm/ws/ws/getService/GateInOutInfo/")
    g_2<RequestRes> requestGateInOutInfo(
            @i_2("tenantId") String tenantId,
            @d_2 HashMap<String, String> params);

    /**
     * Same path and signature as RequestGateOutOTCSendService.
     */
    @e_2
    @o_2("emm/ws/ws/getService/GateOutOTCSend/")
    g_2<RequestRes> requestGateOutOTCSend(
            @i_2("tenantId") String tenantId,
            @d_2 HashMap<String, String> params);

    @e_2
    @o_2("emm/ws/ws/getService/OutsideUnenrollHistory/")
    g_2<RequestRes> requestOutSideEnroll(
            @i_2("tenantId") String tenantId,
            @d_2 HashMap<String, String> params);

    /**
     * Only this call parses into GateLastInOutInfoResponse.
     */
    @e_2
    @o_2("emm/ws/ws/getService/GateUserLastInfo/")
    g_2<GateLastInOutInfoResponse> getUserLastGateInfo(
            @i_2("tenantId") String tenantId,
            @d_2 HashMap<String, String> params);
}
