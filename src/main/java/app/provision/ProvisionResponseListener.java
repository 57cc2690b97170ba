/*
 * Turns the provisioning server's JSON reply into calls on the login screen's ResponseCallback.
 * Both branches read a string "code", parse it as an int and also require a "message". Code 0 maps
 * the whole body with Gson and passes the first data entry to onProvisionReceived; any other code
 * goes to onProvisionFailed. Kind 0 sends its errors through ProvisionHelper.reportError, which
 * stores a -999 failure in the agent's inventory, and also stores the server's failure code there.
 * Every other kind calls the callback directly and writes nothing to the inventory.
 */
package app.provision;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;
import com.lansabex.emm.sdk.provisioning.apis.ResponseEvent;
import com.lansabex.emm.sdk.provisioning.apis.ResponseListener;

import agent.EmmAgentBase;

import app.callback.ResponseCallback;
import app.registry.ManagerRegistry;

import common.EmmException;
import logging.Logger2;

import app.model.ProvisionData;
import model.ProvisionResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisionResponseListener implements ResponseListener {

    /**
     * Handed on to ProvisionHelper.reportError in the kind 0 branch.
     */
    public final ProvisionHelper helper;
    public final ResponseCallback callback;
    /**
     * Chooses the branch in receive: 0 for the flow that records failures with the agent library,
     * any other value for the flow that only notifies the callback.
     */
    public final int kind;

    /**
     * The login screen's callback: LoginActivity's MultiCallback (kind 0) or KnoxLoginActivity's
     * ProvisionCallback; only ResponseCallback methods are used on it.
     */
    public ProvisionResponseListener(ProvisionHelper helper, ResponseCallback callback, int kind) {
        this.kind = kind;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void receive(ResponseEvent responseEvent) {
        // Both branches run the same checks in the same order; they differ only in where errors go
        // and whether failures are written to the pre-provision inventory.
        switch (this.kind) {
            case 0:
                if (responseEvent != null) {
                    JSONObject responseBody = responseEvent.getResult();
                    if (responseBody != null) {
                        try {
                            EmmException error;
                            // A body without "code" is handled like missing data and reported with
                            // the same "null or empty" message.
                            if (responseBody.has("code")) {
                                String code = responseBody.getString("code");
                                Logger2.info(ProvisionHelper.class, "Provision ResultCode : " + code);
                                if (code != null && !code.isEmpty()) {
                                    // A non-numeric code such as "E1" makes parseInt throw
                                    // NumberFormatException, which the outer catch passes to
                                    // reportError.
                                    final int resultCode = Integer.parseInt(code);
                                    // getString throws JSONException when "message" is absent, so
                                    // a reply with a code but no message is reported as an error
                                    // even when the code is 0.
                                    String msg = responseBody.getString("message");

                                    if (resultCode == 0) {
                                        String responseStr = responseBody.toString();
                                        Gson gson = new Gson();
                                        // The whole body, not just "data", is mapped onto
                                        // ProvisionResponse; malformed content raises
                                        // JsonSyntaxException, which the outer catch handles.
                                        ProvisionResponse provisionResponse = gson.fromJson(responseStr, ProvisionResponse.class);

                                        final List data = provisionResponse.getData();
                                        // Example: {"code":"0","message":"ok","data":[]} logs
                                        // "Provision Data is empty" and ends in reportError; for a
                                        // non-empty list only the first entry is used.
                                        if (data == null || data.isEmpty()) {
                                            String errorMessage;
                                            if (data == null) {
                                                errorMessage = "Provision Data is null";
                                            } else {
                                                errorMessage = "Provision Data is empty";
                                            }
                                            Logger2.error(ProvisionHelper.class, true, errorMessage);
                                            error = new EmmException("Provision Data is null or empty");
                                        } else {
                                            try {
                                                // Returning here skips reportError; an EmmException
                                                // thrown by the callback is kept as the error and
                                                // reported below instead.
                                                callback.onProvisionReceived((ProvisionData) data.get(0));
                                                return;
                                            } catch (EmmException exception) {
                                                error = exception;
                                            }
                                        }
                                    } else {
                                        // Example: code "12" stores "12" and the server's message
                                        // in the inventory, then calls onProvisionFailed(12); the
                                        // server's own code is kept here rather than -999.
                                        Logger2.error(ProvisionHelper.class, true,
                                                "Provision result code : " + resultCode + ", message : " + msg);
                                        try {
                                            // store the failure in the agent's pre-provision inventory
                                            ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                                            PreProvisionInventoryEntity entity = new PreProvisionInventoryEntity();
                                            entity.setProvisionSucceeded(false);
                                            entity.setProvisionErrorCode(code);
                                            entity.setProvisionErrorDetailMessage(msg);
                                            // A library failure while storing is only logged, so
                                            // the callback below is still notified.
                                            BindManager.obtainManager().getEnrollmentManager().setServerInfo(entity);
                                        } catch (EMMAgentLibException exception) {
                                            Logger2.error(ProvisionHelper.class, true, Log.getStackTraceString(exception));
                                        }

                                        try {
                                            callback.onProvisionFailed(Integer.parseInt(code));
                                        } catch (NumberFormatException exception) {
                                            Logger2.error(ProvisionHelper.class, true, Log.getStackTraceString(exception));
                                            callback.onError(code);
                                        }
                                        // Returning here keeps the failure from also going through
                                        // reportError below.
                                        return;
                                    }
                                } else {
                                    error = new EmmException("Provision ResultCode is empty");
                                }
                            } else {
                                error = new EmmException("Provision Data is null or empty");
                            }
                            // Reached for a missing or empty "code", null or empty data, or an EmmException
                            // from onSuccess. reportError stores code -999 before calling
                            // onFailure.
                            ProvisionHelper.reportError(helper, callback, error);
                            return;
                        } catch (NumberFormatException | JSONException | JsonSyntaxException exception) {
                            // Parse, JSON and Gson errors take the same reportError path as the
                            // explicit checks above, with the exception passed as is.
                            ProvisionHelper.reportError(helper, callback, exception);
                            return;
                        }
                    } else {
                        // The event arrived but carried no result body.
                        ProvisionHelper.reportError(helper, callback, new EmmException("JsonObject is null"));
                        return;
                    }
                }
                // Reached only when responseEvent is null, because every path inside the non-null
                // block returns first.
                ProvisionHelper.reportError(helper, callback, new EmmException("ResponseEvent is null"));
                return;
            // Any kind other than 0: the same checks, but errors go straight to callback.onFailure
            // and nothing is recorded with the agent library.
            default:
                Exception error;
                if (responseEvent != null) {
                    JSONObject jsonBody = responseEvent.getResult();
                    if (jsonBody != null) {
                        try {
                            EmmException emmException;
                            if (jsonBody.has("code")) {
                                String code = jsonBody.getString("code");
                                Logger2.info(ProvisionHelper.class, "Provision ResultCode : " + code);
                                if (code != null && !code.isEmpty()) {
                                    int resultCode = Integer.parseInt(code);
                                    String msg = jsonBody.getString("message");
                                    if (resultCode == 0) {
                                        String responseStr = jsonBody.toString();
                                        Gson gson = new Gson();

                                        ProvisionResponse provisionResponse = gson.fromJson(responseStr, ProvisionResponse.class);

                                        List provisionDataList = provisionResponse.getData();
                                        if (provisionDataList != null && !provisionDataList.isEmpty()) {
                                            try {
                                                // Any exception from the callback, not only
                                                // EmmException, is turned into onFailure; on success
                                                // control falls through to the return after the
                                                // outer try.
                                                callback.onProvisionReceived((ProvisionData) provisionDataList.get(0));
                                            } catch (Exception e) {
                                                callback.onFailure(e);
                                                return;
                                            }
                                        } else {
                                            String errorMessage;
                                            if (provisionDataList == null) {
                                                errorMessage = "Provision Data is null";
                                            } else {
                                                errorMessage = "Provision Data is empty";
                                            }
                                            Logger2.error(ProvisionHelper.class, true, errorMessage);
                                            // Same log and failure message as kind 0, but no -999
                                            // entry is stored.
                                            callback.onFailure(new EmmException("Provision Data is null or empty"));
                                        }
                                    } else {
                                        Logger2.error(ProvisionHelper.class, true,
                                                "Provision ResultCode : " + resultCode + ", Message : " + msg);
                                        try {
                                            // Unlike kind 0, the failure code is not written to
                                            // the inventory before the callback is told.
                                            callback.onProvisionFailed(Integer.parseInt(code));
                                        } catch (NumberFormatException numberFormatException) {
                                            Logger2.error(ProvisionHelper.class, true, Log.getStackTraceString(numberFormatException));
                                            callback.onError(code);
                                        }
                                    }
                                } else {
                                    // An empty "code" string goes to onFailure without being
                                    // parsed.
                                    callback.onFailure(new EmmException("Provision ResultCode is empty"));
                                }
                            } else {
                                emmException = new EmmException("Provision Data is null or empty");
                                callback.onFailure(emmException);
                                return;
                            }
                        } catch (NumberFormatException | JSONException | JsonSyntaxException emmException) {
                            // A non-numeric code, a missing "message" or a Gson mapping error ends
                            // here and is passed to onFailure unchanged.
                            error = emmException;
                            callback.onFailure(error);
                            return;
                        }
                        return;
                    }
                    error = new EmmException("JsonObject is null");
                    callback.onFailure(error);
                    return;
                }
                // Reached only when responseEvent is null.
                error = new EmmException("ResponseEvent is null");
                callback.onFailure(error);
        }
    }
}
