/*
 * Facade that forwards every call unchanged to one ProvisioningLib, built from the given context
 * and, in the second constructor, also the ResponseListener. Methods returning JSONObject hand
 * back the library's result as is, while the void methods give the caller no direct result.
 */
package com.lansabex.emm.sdk.provisioning.apis;

import android.content.Context;

import com.lansabex.emm.sdk.provisioning.internal.ProvisioningLib;

import org.json.JSONObject;

public class ProvisioningApis {
    /**
     * Assigned once in a constructor and never replaced; every method calls through it.
     */
    ProvisioningLib lib = null;

    public ProvisioningApis(Context context) {
        lib = new ProvisioningLib(context);
    }

    /**
     * The listener is handed to the library along with the context; this class keeps no reference
     * to it.
     */
    public ProvisioningApis(ResponseListener listener, Context context) {
        lib = new ProvisioningLib(listener, context);
    }

    public void resetDeviceId() {
        lib.resetDeviceId();
    }

    public JSONObject resetDeviceId(String certificateInfo) {
        return lib.resetDeviceId(certificateInfo);
    }

    public JSONObject getDeviceId(String certificateInfo) {
        return lib.getDeviceId(certificateInfo);
    }

    public JSONObject getRSAKey(String alias) {
        return lib.getRSAKey(alias);
    }

    public void initProvision(ProvisioningVO provisioningData) {
        lib.initProvision(provisioningData);
    }

    public void initRSAKey(ProvisioningVO provisioningData) {
        lib.initRSAKey(provisioningData);
    }

    public void provision(ProvisioningVO provisioningData) {
        lib.provision(provisioningData);
    }

    public void provisionForKNOX(ProvisioningVO provisioningData) {
        lib.provisionForKNOX(provisioningData);
    }

    public void saveTempDevice(ProvisioningVO provisioningData) {
        lib.saveTempDevice(provisioningData);
    }

    public JSONObject setProvisionInfo(SetProvisioningVO provisioningData) {
        return lib.setProvisionInfo(provisioningData);
    }

    public void verifyNonce(ProvisioningVO provisioningData) {
        lib.verifyNonce(provisioningData);
    }
}
