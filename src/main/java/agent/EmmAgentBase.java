/*
 * Wraps the EMM agent library for the client: it binds the agent service, keeps the Knox container
 * id in the shared cache, checks enrollment, Knox availability and container-only mode, and turns
 * enrollment data into a PreProvisionInventoryEntity that it hands either to Knox container init
 * or to enrollment. Most work goes through BindManager.obtainManager(), so the bind methods are
 * expected to run before the enrollment and Knox calls. Several methods cast this to
 * EmmPolicyCache, so those casts succeed only when the concrete subclass is an EmmPolicyCache.
 * Shared state lives in the static serviceConnection and in SharedInstanceCache keys such as the
 * container id, the container-only flag, the user-entered server address and the enroller flags.
 */
package agent;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.enrollment.EnrollmentRequestData;
import app.service.AgentService;
import com.google.gson.Gson;
import com.lansabex.emm.client.core.datas.gsonobject.gsonobject.agent.MdmPolicy;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMAgentManager;
import com.lansabex.emm.emmagent.lib.EMMServiceConnection;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;
import com.lansabex.emm.emmagent.service.general.inventory.provision.ProvisionInventoryEntity;
import common.EmmException;
import logging.Logger2;
import config.OwnerInfo;
import config.PushConfig;
import settings.PushOptions;
import config.PushServerInfo;
import config.ServerInfo;
import messaging.MessageHandler;
import app.registry.SharedInstanceCache;

import java.util.List;

/**
 * EMM Agent Common Utils
 *
 */
public abstract class EmmAgentBase implements AgentService {
    /**
     * Static and shared by every instance; bindService passes whatever is stored here at call
     * time, so it has to be assigned before bindService is used.
     */
    public static EMMServiceConnection serviceConnection;

    /**
     * Get the Knox container id<br>
     * - If no container id is saved, the default container id is saved and returned
     *
     * @return String
     */
    public final String getContainerId() {
        // Same result as getKnoxContainerId, including its side effect of saving the default id on
        // first use.
        return getKnoxContainerId();
    }

    public final String getKnoxContainerId() {
        final String containerId = SharedInstanceCache.getSharedInstance().getString("KNOX_CONTAINER_ID_KEY");

        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty stored
        // value both fall into the default branch.
        if (TextUtils.isEmpty(containerId)) {
            Logger2.debugWithMethod(EmmAgentBase.class, false, "getKnoxContainerID", " ContainerId is null or empty. -> save new one.(emmdefaultcontainer-knox-b2b-lwc)");
            // The default is written back before it is returned, so later calls read it from the
            // cache and take the normal path, and every caller sees the same id.
            SharedInstanceCache.getSharedInstance().putString("KNOX_CONTAINER_ID_KEY", "emmdefaultcontainer-knox-b2b-lwc");
            return "emmdefaultcontainer-knox-b2b-lwc";
        }

        return containerId;
    }

    /**
     * Build the AgentInfo json
     *
     * @return String
     */
    public final String getAgentInfo() {
        return buildAgentInfoJson();
    }

    /**
     * Only camera and GPS come from the policy inventory; RestrictionPolicy.getPolicyValue falls
     * back to "Allow" when the policy map, the code or the name is missing, so a device with no
     * policies still yields "Allow" for both.
     */
    public final String buildAgentInfoJson() {
        MdmPolicy mdmPolicy = new MdmPolicy();
        Gson gson = new Gson();
        String camera = RestrictionPolicy.getPolicyValue("Camera", "AllowCamera");
        String gps = RestrictionPolicy.getPolicyValue("Location", "AllowGps");

        mdmPolicy.setCamera(camera);
        mdmPolicy.setGps(gps);
        // The rest of the settings are set by MdmPolicy's own allow methods, which take no value
        // from the inventory, so they do not follow the device policies.
        mdmPolicy.allowAudioRecord();
        mdmPolicy.allowBlueTooth();
        mdmPolicy.allowBlueToothTethering();
        mdmPolicy.allowBlueToothDataTransfer();
        mdmPolicy.allowBlueToothDesktopConnectivity();
        mdmPolicy.allowMicrophone();
        mdmPolicy.allowClipboard();
        mdmPolicy.allowScreenCapture();
        mdmPolicy.allowUsbPcConnectivity();
        mdmPolicy.allowUsbDebugging();
        mdmPolicy.allowUsbHostStorage();
        mdmPolicy.allowUsbTethering();
        mdmPolicy.allowWiFi();
        mdmPolicy.allowWiFiDirect();
        mdmPolicy.allowWiFiHotSpot();

        // A serialization failure is logged, and the caller gets an empty string rather than an
        // exception, so callers must handle "" as "no agent info".
        try {
            return gson.toJson(mdmPolicy);
        } catch (Exception e) {
            Logger2.error(EmmAgentBase.class, true, Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * bind the EMM Agent service.
     *
     * @throws EMMAgentLibException
     */
    public final void bindService() throws EMMAgentLibException {
        // Uses the static connection, so it binds with whichever connection was last assigned to
        // serviceConnection.
        initAndBind(serviceConnection);
    }

    /**
     * Initialize the {@link EMMAgentManager} and Agent library
     *
     * @param serviceConnection EMM Service Connection
     * @throws EMMAgentLibException
     */
    public final void initAndBind(EMMServiceConnection serviceConnection) throws EMMAgentLibException {
        Logger2.info(EmmAgentBase.class, true, "Start to init EMM Agent service.");
        // Only Error is caught here, so a failed library initialize is logged and the bind below
        // is still attempted; an unchecked exception from initialize is not caught and stops the
        // method before binding.
        try {
            EMMAgentManager.initialize(AppContextHolder.appContext, null);
        } catch (Error error) {
            Logger2.error(EmmAgentBase.class, true, Log.getStackTraceString(error));
        }
        // EMMAgentLibException from the bind is not caught and reaches the caller.
        BindManager.bind(AppContextHolder.appContext, serviceConnection);
    }

    /**
     * Same two steps as initAndBind, but the connection is a new MessageHandler built for this
     * instance instead of one supplied by the caller.
     */
    public final void initAndBindDefault() throws EMMAgentLibException {
        try {
            EMMAgentManager.initialize(AppContextHolder.appContext, null);
        } catch (Error error) {
            Logger2.error(EmmAgentBase.class, true, Log.getStackTraceString(error));
        }
        BindManager.bind(AppContextHolder.appContext, new MessageHandler(25, this));
    }

    /**
     * Check if this is in COM(Container Only Mode) mode.
     * 1. Current device need be in secondary user<br>
     * 2. Default Knox container - emm is enrolled new container<br>
     *
     * @return true if this is COM mode.
     */
    public final boolean isContainerOnlyMode() {
        boolean isContainerOnly = false;

        // Container-only mode is only possible for a secondary user, so the primary user returns
        // false without reading the cached flag or querying the package manager.
        if (!DeviceInfo.isSecondaryUser()) {
            return false;
        }

        // 1.If com flag is set!
        isContainerOnly = SharedInstanceCache.getSharedInstance().getBoolean("IS_CONTAINER_ONLY_MODE_KEY");
        Logger2.debugWithMethod(EmmAgentBase.class, false, "isContainerOnlyMode", " isCOM : " + isContainerOnly);
        // A stored true flag short-circuits the activity lookup below; a stored false still lets
        // the lookup decide.
        if (isContainerOnly) {
            return true;
        }

        // 2.Check whether the default knox container activity resolves
        final Intent intent = new Intent();

        try {
            // The two branches read the lookup in opposite ways: before Android O, container-only
            // mode means the switcher activity resolves to nothing (a non-null, empty list); from
            // O on, it means the agent's ResolveKnoxContainerActivity resolves to at least one
            // activity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent.setComponent(new ComponentName("com.sec.knox.switcher", "com.sec.knox.switcher.MainActivity"));
                final List<ResolveInfo> activitiesList = AppContextHolder.appContext.getPackageManager().queryIntentActivities(intent, 32);
                // A null list leaves the result false, and so does a non-empty one, so only a
                // definite empty answer counts on this path.
                if (activitiesList != null && activitiesList.isEmpty()) {
                    isContainerOnly = true;
                }
            } else {
                intent.setComponent(new ComponentName("com.lansabex.emm.emmagent", "com.lansabex.emm.emmagent.component.ResolveKnoxContainerActivity"));
                final List<ResolveInfo> activitiesList = AppContextHolder.appContext.getPackageManager().queryIntentActivities(intent, 32);
                if (activitiesList != null && !activitiesList.isEmpty()) {
                    isContainerOnly = true;
                }
                Logger2.debugWithMethod(EmmAgentBase.class, false, "isContainerOnlyMode", " isCOM2 : " + isContainerOnly);
            }
        } catch (Exception e) {
            // An exception from the lookup is logged and the value set so far, false unless the
            // list was already checked, is returned.
            Logger2.errorTrace(Log.getStackTraceString(e));
        }
        return isContainerOnly;
    }

    /**
     * The agent library's managers; BindManager throws "NotReadyBindFirst" while the agent is not bound.
     */
    public final EMMAgentManager getBaseBindManager() throws EMMAgentLibException {
        // Returns the library's manager without any null check; callers such as isEmmEnrolled and
        // isKnoxUser check for null themselves.
        return BindManager.obtainManager();
    }

    /**
     * The EMM service is active once the agent is bound and the device enrolled.
     */
    public final boolean isServiceActivated() throws EMMAgentLibException {
        // Activation is decided only by the enrollment state; no other check is made.
        return isEmmEnrolled();
    }

    /**
     * Fetches the agent's inventories again (the notification options among them).
     */
    public final void refreshPolicies() {
        ((EmmPolicyCache) this).refreshInventories();
    }

    /**
     * Check whether the device is enrolled with EMM
     *
     * @return boolean
     */
    public final boolean isEmmEnrolled() throws EMMAgentLibException {
        String result = "";
        // A null manager or a null enrollment manager gives false rather than an exception, so an
        // unbound agent reads as not enrolled.
        EMMAgentManager agentManager = BindManager.obtainManager();
        if (agentManager != null && BindManager.obtainManager().getEnrollmentManager() != null) {
            result = BindManager.obtainManager().getEnrollmentManager().isEnrolled();
            // Only the exact string "Enrolled" counts; any other status, or null, returns false.
            boolean isenrolled = "Enrolled".equals(result);
            Logger2.debug(EmmAgentBase.class, "isEmmEnrolled : " + isenrolled);
            return isenrolled;
        }
        return false;
    }

    /***
     * Check whether Knox is able to use by this Device.
     * 
     * @return true if Knox is able to use, otherwise false
     */
    public final boolean isKnoxUser() throws EMMAgentLibException {
        // 1.Check Agent existing.
        final EmmPolicyCache agentManager = (EmmPolicyCache)this;
        // An uninstalled agent returns false before anything else is done, so no refresh is
        // requested and the bound manager is never read.
        if (!agentManager.isAgentInstalled()) {
            Logger2.debug(EmmAgentBase.class, "EMM Agent has not been installed.");
            return false;
        }

        // The area refresh runs before the list checks, so the null and empty tests below see
        // current data; ContainerStateUtil calls this method before it indexes getKnoxAreaList,
        // and relies on the same refresh.
        agentManager.refreshKnoxAreas();

        // 2.Check Container list and Container count.
        if (BindManager.obtainManager() == null) {
            Logger2.error(EmmAgentBase.class, true, "getAgentManager() is null");
            return false;
        }

        if (BindManager.obtainManager().getKnoxManager() != null) {
            if (agentManager.getKnoxAreaList() == null) {
                Logger2.error(EmmAgentBase.class, true, "getKnoxAreaList() is null");
                return false;
            }
            // An empty list is logged at info level rather than as an error, because a device with
            // no container is a normal state; true is returned only when at least one area exists.
            if (agentManager.getKnoxAreaList().isEmpty()) {
                Logger2.info(EmmAgentBase.class, true, "isKnoxUser(), There is no knox container.");
                return false;
            }

        } else {
            Logger2.error(EmmAgentBase.class, true, "getKnoxManager() is null");
            return false;
        }

        return true;
    }

    /***
     * Knox Container default init
     *
     * @param requestData EnrollmentRequestData
     * @param options server config
     * @param provisionInventoryEntity ProvisionInventoryEntity
     * @return true if knox container is successfully inited.
     */
    public final boolean initKnoxContainer(EnrollmentRequestData requestData, PushOptions options,
                                           ProvisionInventoryEntity provisionInventoryEntity) {
        // Unlike enroll, a null options or requestData is not rejected up front; the resulting
        // exception is caught below with every other failure, and the method returns false.
        Logger2.info(EmmAgentBase.class, true, "Start to knox container init.");
        boolean result = false;
        try {
            PreProvisionInventoryEntity preProvisionInventoryEntity = new PreProvisionInventoryEntity();

            preProvisionInventoryEntity.setTenantId(requestData.tenantId);
            preProvisionInventoryEntity.setInstallerPackageName(options.installerPackageName);
            preProvisionInventoryEntity.setInstallerSignature(options.installerSignature);
            preProvisionInventoryEntity.setEmmClientInstallUrl(options.installUrl);

            ServerInfo serverInfo = options.serverInfo;
            preProvisionInventoryEntity.setEmmServerIp(serverInfo.serverIp);
            preProvisionInventoryEntity.setEmmServerPort(serverInfo.serverPort);
            preProvisionInventoryEntity.setEmmContextUrl(serverInfo.contextUrl);
            preProvisionInventoryEntity.setEmmConnectionType(serverInfo.connectionType);
            preProvisionInventoryEntity.setEmmCompress(serverInfo.compress);
            // The int timeout is passed as text, for example a timeoutMs of 30000 becomes "30000";
            // the log timeout below is converted the same way.
            preProvisionInventoryEntity.setEmmTimeoutms(Integer.toString(serverInfo.timeoutMs));
            preProvisionInventoryEntity.setEmmDataType(serverInfo.dataType);

            Logger2.debug(EmmAgentBase.class, "Request to knoxContainerInit");

            ServerInfo certInfo = options.certInfo;
            preProvisionInventoryEntity.setDeviceCertificateServerIp(certInfo.serverIp);
            preProvisionInventoryEntity.setDeviceCertificateServerProtocol(certInfo.connectionType);
            preProvisionInventoryEntity.setDeviceCertificateServerPort(certInfo.serverPort);
            preProvisionInventoryEntity.setDeviceCertificateServerContext(certInfo.contextUrl);
            preProvisionInventoryEntity.setDevicePrivateKey(requestData.serialNumber);
            preProvisionInventoryEntity.setDevicePublicKey(requestData.deviceId);

            preProvisionInventoryEntity.setAuditMaxFileSizeLimit(options.audit.maxFileSizeLimit);

            PushConfig pushConfig = options.pushConfig;
            preProvisionInventoryEntity.setLogConnectionType(pushConfig.connectionType);
            preProvisionInventoryEntity.setLogServerIp(pushConfig.serverIp);
            preProvisionInventoryEntity.setLogServerPort(pushConfig.serverPort);
            preProvisionInventoryEntity.setLogContextUrl(pushConfig.contextUrl);
            preProvisionInventoryEntity.setLogTimeoutms(Integer.toString(pushConfig.timeoutMs));
            preProvisionInventoryEntity.setLogMaxFileSizeLimit(pushConfig.maxFileSizeLimit);
            preProvisionInventoryEntity.setLogMaxHistory(pushConfig.maxHistory);

            PushServerInfo pushServerInfo = options.pushServer;
            preProvisionInventoryEntity.setPushMpsHost(pushServerInfo.mpsHost);
            preProvisionInventoryEntity.setPushMpsPort(pushServerInfo.mpsPort);
            preProvisionInventoryEntity.setPushSpsHost(pushServerInfo.spsHost);
            preProvisionInventoryEntity.setPushSpsPort(pushServerInfo.spsPort);
            preProvisionInventoryEntity.setPushRegionId(pushServerInfo.regionId);

            // The certificate alias is always sent as null, so the agent never receives an alias
            // from this client.
            preProvisionInventoryEntity.setDeviceCertificateAlias(null);

            OwnerInfo owner = options.owner;
            preProvisionInventoryEntity.setLicense(requestData.license);
            preProvisionInventoryEntity.setAtsHost(owner.host);
            preProvisionInventoryEntity.setAtsPort(owner.port);
            preProvisionInventoryEntity.setDoNotApplyPolicyBeforeLogin(true);
            preProvisionInventoryEntity.setLogShow(true);

            preProvisionInventoryEntity.setTenantType(requestData.tenantType);
            preProvisionInventoryEntity.setUserId(requestData.userId);
            preProvisionInventoryEntity.setMobileId(requestData.mobileId);

            // The TMS server address comes from the values the user typed, kept in the shared
            // cache, while its connection type comes from serverInfo; missing cache entries go
            // through as whatever getString returns.
            String serverIp = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_IP");
            String serverPort = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_PORT");
            preProvisionInventoryEntity.setTmsConnectionType(serverInfo.connectionType);
            preProvisionInventoryEntity.setTmsServerIp(serverIp);
            preProvisionInventoryEntity.setTmsServerPort(serverPort);
            preProvisionInventoryEntity.setProvisionSucceeded(true);

            // The enroller defaults to "EMM"; when both flags are true, KME wins because it is
            // tested first, for example KME true and UMC true gives "KME".
            String enroller = "EMM";
            if (SharedInstanceCache.getSharedInstance().getBoolean("KNOX_MOBILE_ENROLLMENT")) {
                enroller = "KME";
            } else if (SharedInstanceCache.getSharedInstance().getBoolean("UNIVERSAL_MDM_CLIENT")) {
                enroller = "UMC";
            }
            preProvisionInventoryEntity.setEnroller(enroller);

            // Knox container init using EMM agent lib.
            Logger2.info(EmmAgentBase.class, true, "Request to init Knox container.");
            // The result is the library's answer; a null manager or Knox manager throws here, and
            // the catch turns that into false.
            result = BindManager.obtainManager().getKnoxManager().knoxContainerInit(preProvisionInventoryEntity, provisionInventoryEntity);

        } catch (Exception e) {
            Logger2.error(EmmAgentBase.class, true, Log.getStackTraceString(e));
        }
        return result;
    }

    /***
     * Enroll to agent service using enrollment manager from Agent Service Library.
     *
     * @param requestData EnrollmentRequestData
     * @param options server config
     * @throws EMMAgentLibException EMM Agent library exception
     * @throws EmmException if the server config is null or enrollment fails
     */
    public final void enroll(EnrollmentRequestData requestData, PushOptions options) throws EMMAgentLibException, EmmException {
        // Only a null options is turned into an EmmException; a null requestData or a null nested
        // config such as serverInfo or pushServer throws an unchecked exception, which is not
        // caught in this method.
        if (options == null) {
            throw new EmmException("ServerConfig is null");
        }

        // The entity is filled field by field in the same way as in initKnoxContainer, so a change
        // to one mapping has to be repeated in the other to keep enrollment and Knox init
        // consistent.
        PreProvisionInventoryEntity preProvisionInventoryEntity = new PreProvisionInventoryEntity();
        preProvisionInventoryEntity.setTenantId(requestData.tenantId);
        preProvisionInventoryEntity.setInstallerPackageName(options.installerPackageName);
        preProvisionInventoryEntity.setInstallerSignature(options.installerSignature);
        preProvisionInventoryEntity.setEmmClientInstallUrl(options.installUrl);

        ServerInfo serverInfo = options.serverInfo;
        preProvisionInventoryEntity.setEmmServerIp(serverInfo.serverIp);
        preProvisionInventoryEntity.setEmmServerPort(serverInfo.serverPort);
        preProvisionInventoryEntity.setEmmContextUrl(serverInfo.contextUrl);
        preProvisionInventoryEntity.setEmmConnectionType(serverInfo.connectionType);
        preProvisionInventoryEntity.setEmmCompress(serverInfo.compress);
        preProvisionInventoryEntity.setEmmTimeoutms(Integer.toString(serverInfo.timeoutMs));
        preProvisionInventoryEntity.setEmmDataType(serverInfo.dataType);

        Logger2.debug(EmmAgentBase.class, "Request to Enroll");

        ServerInfo certInfo = options.certInfo;
        preProvisionInventoryEntity.setDeviceCertificateServerIp(certInfo.serverIp);
        preProvisionInventoryEntity.setDeviceCertificateServerProtocol(certInfo.connectionType);
        preProvisionInventoryEntity.setDeviceCertificateServerPort(certInfo.serverPort);
        preProvisionInventoryEntity.setDeviceCertificateServerContext(certInfo.contextUrl);
        preProvisionInventoryEntity.setDevicePrivateKey(requestData.serialNumber);
        preProvisionInventoryEntity.setDevicePublicKey(requestData.deviceId);

        preProvisionInventoryEntity.setAuditMaxFileSizeLimit(options.audit.maxFileSizeLimit);

        PushConfig sendLog = options.pushConfig;
        preProvisionInventoryEntity.setLogConnectionType(sendLog.connectionType);
        preProvisionInventoryEntity.setLogServerIp(sendLog.serverIp);
        preProvisionInventoryEntity.setLogServerPort(sendLog.serverPort);
        preProvisionInventoryEntity.setLogContextUrl(sendLog.contextUrl);
        preProvisionInventoryEntity.setLogTimeoutms(Integer.toString(sendLog.timeoutMs));
        preProvisionInventoryEntity.setLogMaxFileSizeLimit(sendLog.maxFileSizeLimit);
        preProvisionInventoryEntity.setLogMaxHistory(sendLog.maxHistory);

        PushServerInfo pushServerInfo = options.pushServer;
        preProvisionInventoryEntity.setPushMpsHost(pushServerInfo.mpsHost);
        preProvisionInventoryEntity.setPushMpsPort(pushServerInfo.mpsPort);
        preProvisionInventoryEntity.setPushSpsHost(pushServerInfo.spsHost);
        preProvisionInventoryEntity.setPushSpsPort(pushServerInfo.spsPort);
        preProvisionInventoryEntity.setPushRegionId(pushServerInfo.regionId);

        preProvisionInventoryEntity.setDeviceCertificateAlias(null);

        OwnerInfo owner = options.owner;
        preProvisionInventoryEntity.setLicense(requestData.license);
        preProvisionInventoryEntity.setAtsHost(owner.host);
        preProvisionInventoryEntity.setAtsPort(owner.port);
        preProvisionInventoryEntity.setDoNotApplyPolicyBeforeLogin(true);
        preProvisionInventoryEntity.setLogShow(true);

        preProvisionInventoryEntity.setTenantType(requestData.tenantType);
        preProvisionInventoryEntity.setUserId(requestData.userId);
        preProvisionInventoryEntity.setMobileId(requestData.mobileId);

        String serverIp = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_IP");
        String serverPort = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_PORT");
        preProvisionInventoryEntity.setTmsConnectionType(serverInfo.connectionType);
        preProvisionInventoryEntity.setTmsServerIp(serverIp);
        preProvisionInventoryEntity.setTmsServerPort(serverPort);
        preProvisionInventoryEntity.setProvisionSucceeded(true);

        String enroller = "EMM";
        if (SharedInstanceCache.getSharedInstance().getBoolean("KNOX_MOBILE_ENROLLMENT")) {
            enroller = "KME";
        } else if (SharedInstanceCache.getSharedInstance().getBoolean("UNIVERSAL_MDM_CLIENT")) {
            enroller = "UMC";
        }
        preProvisionInventoryEntity.setEnroller(enroller);

        // The server info has to be set on the enrollment manager before enroll() is called,
        // because enroll() takes no arguments and works from that stored entity.
        BindManager.obtainManager().getEnrollmentManager().setServerInfo(preProvisionInventoryEntity);

        final String  result = BindManager.obtainManager().getEnrollmentManager().enroll();

        // Any result other than the exact "Success", including null, becomes an EmmException; the
        // code is appended straight after "ResultCode", so "Failed" gives "...ResultCodeFailed".
        if (!"Success".equals(result)) {
            throw new EmmException("Request to enroll is failed, ResultCode" + result);
        }
    }
}
