/*
 * Acts as one callback object for several unrelated asynchronous APIs, with kind and target
 * choosing what each method does. The two Retrofit methods only log the outcome of a gate-out OTC
 * send. For kind 3 the request-callback methods serve a settings screen: a response starts an
 * outside-enroll request, and errors show a toast and hide its spinner; for other kinds they serve
 * a service-desk task, caching email and phone from a JSON response and sending message 2 to the
 * task's handler. onServiceConnected pushes enrollment server details to the agent, and receive
 * reports a log-upload result with a toast.
 */
package app.ui;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.about.ServiceDeskInfoTask;
import app.about.SettingFragment;
import app.auth.AppLogger;
import app.callbacks.MultiCallback;
import app.model.Record;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.response.ResponseParser;
import app.support4.ServiceDeskInfo;
import app.util.AppContextHolder;

import com.google.gson.Gson;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.sub.EMMClientSubActivity;
import com.lansabex.emm.client.ui.receiver.PackageReceiver;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMServiceConnection;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;
import com.lansabex.emm.sdk.log.apis.ResponseEvent;
import com.lansabex.emm.sdk.log.apis.ResponseListener;

import app.model.AuthenticationInfo;
import agent.EmmAgentBase;
import api.ExtensionHolder;
import app.listener.Callback;
import logging.Logger2;
import common.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * kind decides behaviour and the type of target. Kind 3 casts target to SettingFragment, and other
 * kinds on the OTC paths cast it to ServiceDeskInfoTask. receive() casts it to
 * EMMClientSubActivity, and the int-only constructor makes it a collection.
 */
public final class ServiceCallback implements app.net.RequestCallback, Callback, ResponseListener, EMMServiceConnection {


    /**
     * Switch key for onException, onResponse(String) and onError: 3 picks the settings path and
     * any other value the service-desk path.
     */
    public final int kind;
    /**
     * Either the object passed in or, from the int-only constructor, an empty collection; each
     * method that casts it needs the matching runtime type.
     */
    public final Object target;


    /**
     * Requires a Set target, such as the LinkedHashSet the int-only constructor makes for kind 9;
     * an ArrayList target throws ClassCastException. synchronized serializes removals made through
     * this instance.
     */
    public synchronized void removeRoute(okhttp3.Route route) {
        ((Set) this.target).remove(route);
    }


    @Override
    public void onFailure(retrofit2.Call call, Throwable e) {
        // Only a fixed message is logged, and any exception from the logger is swallowed so the
        // Retrofit callback does not throw.
        try {
            AppLogger.logError(HomeEventFragment.class, "requestGateOutOTCSend", "Failed to call.");
        } catch (Exception e1) {
            e1.getStackTrace();
        }
    }


    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response response) {
        // Retrofit calls this for any HTTP status, including error codes, and each one logs the
        // same success line.
        try {
            AppLogger.log(HomeEventFragment.class, "requestGateOutOTCSend", "call successfully.");
        } catch (Exception e) {
            e.getStackTrace();
        }
    }


    @Override
    public void onException(Exception e) {


        switch (this.kind) {
            case 3: {


                // The stack trace is logged before the user sees a generic unknown-error toast and
                // the settings spinner is hidden.
                Logger2.error(SettingFragment.class, false, "mOtcListener - onError",
                        Log.getStackTraceString(e));

                ToastHelper.makeText(AppContextHolder.context,
                        ((SettingFragment) this.target).getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                final String label = SettingFragment.listenerTag;
                ((SettingFragment) this.target).hideSpinDialog();

            }
                break;
            default: {

                // Every kind other than 3 treats target as the service-desk task; after logging,
                // empty message 2 goes to its handler, the same signal onResponse and onError
                // send, so the task is told the request ended whatever the outcome.
                Logger2.error(ServiceDeskInfoTask.class, false, "requestServiceDeskInfo",
                        Log.getStackTraceString(e));

                ((ServiceDeskInfoTask) this.target).handler.sendEmptyMessage(2);


            }
                break;
        }


    }


    @Override
    public void onResponse(String result) {

        switch (this.kind) {
            case 3: {


                // The response text is only logged; the follow-up request below does not read it.
                Logger2.debug(SettingFragment.class, false, "mOtcListener - onResponse",
                        "Response : " + result);


                final String label = SettingFragment.listenerTag;

                SettingFragment fragment = (SettingFragment) this.target;

                // Request Parameters
                String tenant = null;
                String clientId = null;
                // The map carries one entry under the key "parameters", sent with the tenant to
                // requestOutSideEnroll; the reply goes to a MultiCallback of kind 21 bound to the
                // fragment.
                HashMap<String, String> parameters = new HashMap<>();
                final String PARAMETERS = "parameters";


                // tenant
                tenant = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");

                // mobileId
                AuthenticationInfo authenticationInfo = ManagerRegistry.getAccountStore().b();
                clientId = authenticationInfo.getMobileId();

                Log.d("team.devuser", "requestOutsideEnroll: tenantId " + tenant);
                Log.d("team.devuser", "requestOutsideEnroll: mobileId " + clientId);

                String language = null;
                // language Code
                try {

                    language = Locale.getDefault().getLanguage();

                } catch (Exception e) {
                    e.printStackTrace();
                    language = null;
                }

                // The langCd=ko suffix is added only when the default locale's language contains
                // "ko"; a null language from the catch omits it. For example, tenant T and mobile
                // id M give "tenantId=T&mobileId=M&langCd=ko" for "ko" and "tenantId=T&mobileId=M"
                // for "en".
                if (null != language && language.toLowerCase(Locale.ENGLISH).contains("ko")) {

                    parameters.put(PARAMETERS, "tenantId=" + tenant + "&mobileId=" + clientId + "&langCd=ko");

                } else {

                    parameters.put(PARAMETERS, "tenantId=" + tenant + "&mobileId=" + clientId);
                }


                // Request
                ExtensionHolder.getService().requestOutSideEnroll(tenant, parameters).enqueue(new MultiCallback(fragment, tenant, 21));

            }


                break;
            default: {

                ResponseParser parser = new ResponseParser();
                // A null or empty result skips parsing and caching, but message 2 is still sent
                // after this block.
                if (!TextUtils.isEmpty(result)) {

                    Logger2.info(ResponseParser.class, false, "parse",
                            "result : " + result);

                    // Record serves as a status holder: version 1000 marks a usable result with
                    // its text in label, and JSON is parsed only in that case.
                    Record record = new Record();
                    try {
                        if (TextUtils.isEmpty(result)) {
                            record.version = 1004;
                        } else {
                            record.version = 1000;
                            record.label = result;
                        }
                    } catch (Exception e) {
                        Logger2.error(ResponseParser.class, false, "parse",
                                Log.getStackTraceString(e));
                        record.version = 1001;
                    }

                    if (1000 == record.version) {
                        try {
                            Gson gson = new Gson();
                            // Gson maps the JSON onto ServiceDeskInfo; malformed JSON throws, is
                            // logged below, and nothing is cached.
                            ServiceDeskInfo serviceDeskInfo = gson.fromJson(record.label, ServiceDeskInfo.class);
                            // fromJson gives null for the JSON literal null, in which case both
                            // cached entries keep their earlier values.
                            if (serviceDeskInfo != null) {
                                // Cache Service Desk Info
                                SharedInstanceCache.getSharedInstance().putString("SERVICE_DESK_EMAIL", serviceDeskInfo.getEmail());
                                SharedInstanceCache.getSharedInstance().putString("SERVICE_DESK_PHONE", serviceDeskInfo.getPhone());
                            }
                        } catch (Exception e) {
                            Logger2.error(ResponseParser.class, false, "parse",
                                    Log.getStackTraceString(e));
                        }
                    }
                }

                ((ServiceDeskInfoTask) this.target).handler.sendEmptyMessage(2);


            }
                break;
        }


    }


    @Override
    public void onError(String result) {
        switch (this.kind) {
            case 3: {


                // Unlike onException, the logged text is the error string passed in rather than a
                // stack trace.
                Logger2.error(SettingFragment.class, false, "mOtcListener - onError",
                        "Error : " + result);


                ToastHelper.makeText(AppContextHolder.context,
                        ((SettingFragment) this.target).getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                final String label = SettingFragment.listenerTag;
                ((SettingFragment) this.target).hideSpinDialog();

            }
                break;
            default: {

                Logger2.error(ServiceDeskInfoTask.class, false, "requestServiceDeskInfo", result);

                ((ServiceDeskInfoTask) this.target).handler.sendEmptyMessage(2);


            }
                break;
        }
    }

    /**
     * Stores target as given; its type is not checked until a method casts it.
     */
    public ServiceCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    public ServiceCallback(int kind) {
        this.kind = kind;
        // Kind 9 gets an insertion-ordered LinkedHashSet, usable by removeRoute; every other kind
        // gets an ArrayList.
        if (kind != 9) {
            this.target = new ArrayList();
        } else {
            this.target = new LinkedHashSet<>();
        }

    }

    @Override
    public void onServiceConnected() {
        Logger2.debug(PackageReceiver.class, false, "handlePackageIntent",
                "Agent service is connected.");

        // push the enrollment server info to the agent, then drop the agent callback
        EmmAgentBase agent = (EmmAgentBase) ManagerRegistry.getAgentManager();
        try {
            // With the agent service inactive only a failure line is logged, yet the callback is
            // still unregistered below.
            if (!agent.isServiceActivated()) {
                Logger2.print(EmmAgentBase.class, true,
                        "Update preProvisionInventory is failed, EMM Service is not activated.");
            } else {
                PreProvisionInventoryEntity entity = new PreProvisionInventoryEntity();
                String tenantType = SharedInstanceCache.getSharedInstance().getString("TENANT_TYPE");
                // A missing TENANT_TYPE is derived from IS_MULTI_TENANT, "M" when true and "S"
                // otherwise, and written back so later connections read it directly.
                if (tenantType == null) {
                    if (SharedInstanceCache.getSharedInstance().getBoolean("IS_MULTI_TENANT")) {
                        tenantType = "M";
                    } else {
                        tenantType = "S";
                    }
                    SharedInstanceCache.getSharedInstance().putString("TENANT_TYPE", tenantType);
                }
                AuthenticationInfo authenticationInfo = ManagerRegistry.getAccountStore().b();
                entity.setTenantType(tenantType);
                entity.setMobileId(authenticationInfo.getMobileId());
                entity.setUserId(authenticationInfo.getUserId());
                String serverIp = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_IP");
                String serverPort = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_PORT");
                // Connection type comes from the loaded server config, while IP and port are the
                // user-entered values held in the shared cache.
                entity.setTmsConnectionType(ManagerRegistry.getConfigLoader().getServerConfig().serverInfo.connectionType);
                entity.setTmsServerIp(serverIp);
                entity.setTmsServerPort(serverPort);
                entity.setUpdateFlags(31);
                BindManager.obtainManager().getEnrollmentManager().setServerInfo(entity);
            }
        } catch (EMMAgentLibException e) {
            // An EMMAgentLibException from the activation check or setServerInfo is logged and
            // does not stop the unregistering that follows.
            Logger2.printError(EmmAgentBase.class, true, Log.getStackTraceString(e));
        }
        ManagerRegistry.getAgentManager();
        Logger2.print(EmmAgentBase.class, true, "EMM Agent service callback is unregistered.");
        // Clearing the static serviceConnection field unregisters this callback, whether or not
        // the update succeeded.
        EmmAgentBase.serviceConnection = null;


    }


    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void receive(ResponseEvent responseEvent) {
        int resultCode = responseEvent.getResultCode();
        String resultData = (String) null;
        String message = (String) null;
        // Result code 0 picks the completion text, -141 the no-data text, and any other code the
        // failure text.
        if (0 == resultCode) {
            message = ((EMMClientSubActivity) this.target).getString(R.string.setting_send_log_complete);
        } else if (-141 == responseEvent.getResultCode()) {
            message = ((EMMClientSubActivity) this.target).getString(R.string.setting_send_log_fail_no_data);
        } else {
            message = ((EMMClientSubActivity) this.target).getString(R.string.setting_send_log_fail);
        }
        resultCode = responseEvent.getResultCode();
        resultData = responseEvent.getResultData();
        Logger2.info(EMMClientSubActivity.class, false, "requestSendLog",
                "Send ClientLog is finished, ResultCode : " + resultCode + ", ResultData : " + resultData);
        ToastHelper.makeText((EMMClientSubActivity) this.target, message, Toast.LENGTH_LONG).show();
        DialogManager.getInstance();
        // The spinner is hidden through the static DialogManager method after the toast, whatever
        // the result code.
        DialogManager.hideSpinDialog();
    }


}
