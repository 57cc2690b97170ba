package com.lansabex.emm.client.sdscustom.login;

import java.util.HashMap;

import r7.g_2;

import t7.d_2;
import t7.e_2;
import t7.i_2;
import t7.o_2;

/**
 * Declares alone the GateOutOTCSend call that HttpRequestService also declares.
 */
public interface RequestGateOutOTCSendService {
    @e_2
    @o_2("emm/ws/ws/getService/GateOutOTCSend/")
    g_2<RequestRes> requestGateOutOTCSend(
            @i_2("tenantId") String tenantId,
            @d_2 HashMap<String, String> params);
}
