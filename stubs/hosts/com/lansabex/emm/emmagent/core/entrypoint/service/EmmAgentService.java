package com.lansabex.emm.emmagent.core.entrypoint.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.lansabex.emm.emmagent.core.api.IEMMAgentAPI;
import com.lansabex.emm.emmagent.lib.BindManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the EMM Agent app, another program on the device (not part of this project). A plain service
 * under the agent's service class name that answers IEMMAgentAPI with the JSON envelope
 * {"Result", "PrimitiveData"|"ObjectData"|"ArrayData", "ErrorMessage"}, keeps the state the calls set (enrolled,
 * provision and server info, login and password completion, Knox containers, policies, triggers, inventories,
 * configurations) and broadcasts the agent's com.lansabex.emm.emmagent.intent.action.* events when the matching
 * calls come. What the real agent learns from its server (policies, triggers, inventories, configurations) is
 * whatever the caller puts in the public maps. Features it does not stand in for answer "NotSupport".
 * {@link #install()} puts it on the Robolectric device so BindManager's explicit bind reaches it.
 */
public class EmmAgentService extends Service {

    public static final String PACKAGE_LITE_SAMSUNG = "com.lansabex.emm.emmagent.lite.samsung";
    private static final String ACTION = "com.lansabex.emm.emmagent.intent.action.";
    private static final String EXTRA = "com.lansabex.emm.emmagent.intent.extra.";

    private final Gson gson = new Gson();

    public String libraryVersion;
    public boolean enrolled;
    public String deviceId;
    public String context = "Employee";
    public boolean loginCompleted;
    public boolean screenLockPasswordCompleted;
    public boolean knoxScreenLockPasswordCompleted;
    /** The last pre-provision inventory (server endpoints, licence, ids) as the client sent it. */
    public Map<String, Object> preProvisionInfo = new LinkedHashMap<>();
    public Map<String, Object> knoxPreProvisionInfo;
    public Map<String, Object> knoxProvisionInfo;
    /** Per tenant: ProfileId, ProfileDomain, DeviceId, PublicKey. */
    public final Map<String, Map<String, String>> provisionInfo = new LinkedHashMap<>();
    /** Knox containers: Id, Name, State, and their KnoxPolicyMap and KnoxConfigurationMap. */
    public final List<Map<String, Object>> knoxContainers = new ArrayList<>();
    /** Per policy level name: policy group -> values. */
    public final Map<String, Map<String, Object>> policies = new LinkedHashMap<>();
    public final Map<String, Object> inventories = new LinkedHashMap<>();
    public final List<Map<String, Object>> triggers = new ArrayList<>();
    /** Entries of category -> {Id, State, ...}. */
    public final List<Map<String, Map<String, Object>>> configurations = new ArrayList<>();
    public final Map<String, String> actionResults = new LinkedHashMap<>();
    public List<String> mandatoryApps = new ArrayList<>();
    public final List<String> installedApps = new ArrayList<>();
    public String notificationOption;

    /**
     * Installs the agent app (package, service) on the Robolectric device and answers BindManager's explicit bind
     * with this service's binder. The client starts unbound, as when its process starts.
     */
    public static EmmAgentService install() {
        return install(PACKAGE_LITE_SAMSUNG);
    }

    public static EmmAgentService install(String agentPackage) {
        Application application = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = agentPackage;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = agentPackage;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        ComponentName component = new ComponentName(agentPackage, EmmAgentService.class.getName());
        shadowOf(application.getPackageManager()).addServiceIfNotPresent(component);

        EmmAgentService service = Robolectric.setupService(EmmAgentService.class);
        Intent bindIntent = new Intent().setComponent(component);
        // The agent is another process: the client gets a binder without the local interface, so every call
        // crosses as Parcels through IEMMAgentAPI's Proxy and Stub.
        final IBinder agentBinder = service.onBind(bindIntent);
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return agentBinder.transact(code, data, reply, flags);
            }
        };
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, remote);
        BindManager.setAgentManager(null);
        return service;
    }

    /** The policy groups of one level ("Current", "Profile", "Initial"), for the caller to fill. */
    public Map<String, Object> policies(String level) {
        if (!policies.containsKey(level)) {
            policies.put(level, new LinkedHashMap<String, Object>());
        }
        return policies.get(level);
    }

    public Map<String, Object> findContainer(String containerId) {
        for (Map<String, Object> container : knoxContainers) {
            if (container.get("Id").equals(containerId)) {
                return container;
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sends an agent event as the agent does on its own too (a server command, a device change): the action after
     * "com.lansabex.emm.emmagent.intent.action.", and extras as name/value pairs after "...intent.extra.". Every
     * event carries PRODUCT "Lite" and the agent's CONTEXT.
     */
    public void broadcast(String action, String... extras) {
        Intent intent = new Intent(ACTION + action);
        intent.putExtra(EXTRA + "PRODUCT", "Lite");
        intent.putExtra(EXTRA + "CONTEXT", context);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(EXTRA + extras[i], extras[i + 1]);
        }
        sendBroadcast(intent);
    }

    /** Enrols under this device id, with the events the agent reports on the way. */
    private void enrollUnder(String id) {
        broadcast("ENROLL_STARTED");
        deviceId = id;
        enrolled = true;
        broadcast("ENROLLED");
        broadcast("ENROLL_COMPLETE");
    }

    private String reply(String field, Object value) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("Result", "Success");
        if (field != null) {
            envelope.put(field, value);
        }
        return gson.toJson(envelope);
    }

    private String primitive(Object value) {
        return reply("PrimitiveData", value == null ? null : String.valueOf(value));
    }

    private String object(Map<String, ?> value) {
        return reply("ObjectData", value);
    }

    private String array(List<?> value) {
        return reply("ArrayData", value);
    }

    private String error(String code, String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("Result", code);
        envelope.put("ErrorMessage", message);
        return gson.toJson(envelope);
    }

    private String notSupported(String call) {
        return error("NotSupport", call + " is not supported by this agent.");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parse(String json) {
        Map<String, Object> map = gson.fromJson(json, Map.class);
        return map == null ? new LinkedHashMap<String, Object>() : map;
    }

    private static Map<String, Object> without(Map<String, Object> map, String[] excludes) {
        Map<String, Object> result = new LinkedHashMap<>(map);
        if (excludes != null) {
            result.keySet().removeAll(Arrays.asList(excludes));
        }
        return result;
    }

    private static Map<String, Object> only(Map<String, Object> map, String[] ids) {
        if (ids == null || ids.length == 0) {
            return new LinkedHashMap<>(map);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (String id : ids) {
            if (map.containsKey(id)) {
                result.put(id, map.get(id));
            }
        }
        return result;
    }

    private static Map<String, Object> mapOf(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private List<Map<String, Map<String, Object>>> selectConfigurations(List<Map<String, Map<String, Object>>> list, String[] ids) {
        List<Map<String, Map<String, Object>>> result = new ArrayList<>();
        for (Map<String, Map<String, Object>> entry : list) {
            for (Map<String, Object> values : entry.values()) {
                if (ids == null || ids.length == 0 || Arrays.asList(ids).contains(values.get("Id"))) {
                    result.add(entry);
                    break;
                }
            }
        }
        return result;
    }

    /** Sets the State of the configuration with this id and broadcasts the action, or fails with the code. */
    private String changeConfiguration(List<Map<String, Map<String, Object>>> list, String configurationId, String state,
                                       String action, String failedAction) {
        for (Map<String, Map<String, Object>> entry : list) {
            for (Map<String, Object> values : entry.values()) {
                if (configurationId != null && configurationId.equals(values.get("Id"))) {
                    values.put("State", state);
                    broadcast(action, "CONFIGURATION_ID", configurationId);
                    return primitive(true);
                }
            }
        }
        broadcast(failedAction, "CONFIGURATION_ID", configurationId);
        return error("InvalidParameters", "No configuration " + configurationId);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Map<String, Object>>> containerConfigurations(String containerId) {
        Map<String, Object> container = findContainer(containerId);
        if (container == null) {
            return new ArrayList<>();
        }
        if (!container.containsKey("KnoxConfigurationMap")) {
            container.put("KnoxConfigurationMap", new ArrayList<Map<String, Map<String, Object>>>());
        }
        return (List<Map<String, Map<String, Object>>>) container.get("KnoxConfigurationMap");
    }

    private String telephony(String what) {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            switch (what) {
                case "IMEI":
                    return primitive(telephony.getImei());
                case "Line1Number":
                    return primitive(telephony.getLine1Number());
                default:
                    return primitive(Build.getSerial());
            }
        } catch (SecurityException e) {
            return error("PermissionDenied", e.getMessage());
        }
    }

    private final IEMMAgentAPI.Stub binder = new IEMMAgentAPI.Stub() {

        @Override
        public String setLibraryVersion(String versionName, String releaseDate) {
            libraryVersion = versionName + " " + releaseDate;
            broadcast("READY");
            broadcast("INITIALIZED");
            return primitive(true);
        }

        @Override
        public String enroll() {
            if (enrolled) {
                return error("AlreadyEnrolled", "The device is enrolled already.");
            }
            if (preProvisionInfo.get("TenantId") == null) {
                broadcast("CANNOT_ENROLL", "ERROR_CODE", "InvalidParameters");
                return error("InvalidParameters", "No server info: setPreprovisionInfo first.");
            }
            // The device enrols under the id its provisioning gave (setProvisionInfo), else under a new one.
            Map<String, String> provisioned = provisionInfo.get(preProvisionInfo.get("TenantId"));
            enrollUnder(provisioned != null && provisioned.get("DeviceId") != null ? provisioned.get("DeviceId")
                    : UUID.randomUUID().toString().replace("-", ""));
            return primitive("Success");
        }

        @Override
        public String getCurrentContext() {
            return primitive(context);
        }

        @Override
        public String getDeviceId() {
            return primitive(deviceId);
        }

        @Override
        public String isEnrolled() {
            return object(mapOf("Enrolled", enrolled ? "Enrolled" : "NotEnrolled"));
        }

        @Override
        public String isEnrolledContext(String agentContext) {
            return object(mapOf("Enrolled", enrolled && agentContext.equals(context) ? "Enrolled" : "NotEnrolled"));
        }

        @Override
        public String isRequestUnenrollSupported() {
            return primitive(true);
        }

        @Override
        public String requestUnenroll(String reason) {
            if (!enrolled) {
                broadcast("CANNOT_UNENROLL");
                return error("NotEnrolled", "The device is not enrolled.");
            }
            broadcast("UNENROLL_STARTED");
            enrolled = false;
            deviceId = null;
            loginCompleted = false;
            broadcast("UNENROLLED");
            // EnrollmentManager reads the answer as a String: "Success" (done) or "Pending".
            return primitive("Success");
        }

        @Override
        public String setKnoxScreenLockPasswordCompleted(boolean isComplete) {
            knoxScreenLockPasswordCompleted = isComplete;
            return primitive(true);
        }

        @Override
        public String setLoginCompleted(boolean isComplete) {
            loginCompleted = isComplete;
            return primitive(true);
        }

        @Override
        public String setScreenLockPasswordCompleted(boolean isComplete) {
            screenLockPasswordCompleted = isComplete;
            return primitive(true);
        }

        @Override
        public String setPreprovisionInfo(String preProvisionJson) {
            preProvisionInfo = parse(preProvisionJson);
            return primitive(true);
        }

        @Override
        public String switchContext(String agentContext) {
            context = agentContext;
            return primitive(true);
        }

        @Override
        public String createWorkProfile() {
            return notSupported("createWorkProfile");
        }

        @Override
        public String getWorkProfile() {
            return notSupported("getWorkProfile");
        }

        @Override
        public String removeWorkProfile() {
            return notSupported("removeWorkProfile");
        }

        @Override
        public String getWorkProfilePolicyMap(String policyLevel, String profileId, String[] policyIds) {
            return notSupported("getWorkProfilePolicyMap");
        }

        @Override
        public String getAppEntity(String packageName, String from) {
            return object(mapOf("PackageName", packageName, "Installed", String.valueOf(installedApps.contains(packageName))));
        }

        @Override
        public String installApp(String packageName) {
            broadcast("INSTALL_APP_STARTED", "PACKAGE_NAME", packageName);
            installedApps.add(packageName);
            broadcast("INSTALL_APP_SUCCEEDED", "PACKAGE_NAME", packageName);
            return primitive(true);
        }

        @Override
        public String notifyAppFinished() {
            return primitive(true);
        }

        @Override
        public String notifyAppStarted(int instanceCounter) {
            return primitive(true);
        }

        @Override
        public String setKioskSettingRestriction(boolean restrict) {
            return notSupported("setKioskSettingRestriction");
        }

        @Override
        public String setAppFocusStateChanged(String packageName, boolean appFocusState) {
            return primitive(true);
        }

        @Override
        public String setMandatoryApps(List<String> packageNames) {
            mandatoryApps = new ArrayList<>(packageNames);
            return primitive(true);
        }

        @Override
        public String delayScreenLockTimeout() {
            return notSupported("delayScreenLockTimeout");
        }

        @Override
        public String getEmmAppLicense(String appId) {
            return notSupported("getEmmAppLicense");
        }

        @Override
        public String getAppSeed(String appId) {
            return notSupported("getAppSeed");
        }

        @Override
        public String getAppProfile(String type) {
            return notSupported("getAppProfile");
        }

        @Override
        public String getClientProfile() {
            return notSupported("getClientProfile");
        }

        @Override
        public String getEmmLicense() {
            return object(mapOf("License", preProvisionInfo.get("License")));
        }

        @Override
        public String getFamilySeed() {
            return notSupported("getFamilySeed");
        }

        @Override
        public String getIniFileData(String fileName) {
            return notSupported("getIniFileData");
        }

        @Override
        public String getScreenLockStatus() {
            return object(mapOf("ScreenLockPasswordCompleted", String.valueOf(screenLockPasswordCompleted)));
        }

        @Override
        public String getServerInfo() {
            return object(preProvisionInfo);
        }

        @Override
        public String getUserInfo() {
            return object(mapOf("TenantId", preProvisionInfo.get("TenantId"), "UserId", preProvisionInfo.get("UserId"),
                    "MobileId", preProvisionInfo.get("MobileId"), "DeviceId", deviceId));
        }

        @Override
        public String getVersionName() {
            return object(mapOf("VersionName", "stand-in"));
        }

        @Override
        public String verifyScreenLockPassword(String password) {
            return notSupported("verifyScreenLockPassword");
        }

        @Override
        public String getConfigurationMap(String[] configurationIds) {
            return object(mapOf("ConfigurationMap", selectConfigurations(configurations, configurationIds)));
        }

        @Override
        public String getConfigurationPreconditionState(String parameter, String parameterValue) {
            return primitive("Satisfied");
        }

        @Override
        public String installConfiguration(String configurationId, String result) {
            return changeConfiguration(configurations, configurationId, "Installed", "CONFIGURATION_CREATED", "CONFIGURATION_CANNOT_CREATE");
        }

        @Override
        public String installConfigurationWithPassword(String configurationId, String result, String password) {
            return installConfiguration(configurationId, result);
        }

        @Override
        public String removeConfiguration(String configurationId, String result) {
            return changeConfiguration(configurations, configurationId, "Removed", "CONFIGURATION_REMOVED", "CONFIGURATION_CANNOT_REMOVE");
        }

        @Override
        public String startConfiguration(String configurationId, String result) {
            return changeConfiguration(configurations, configurationId, "Started", "CONFIGURATION_STARTED", "CONFIGURATION_CANNOT_START");
        }

        @Override
        public String stopConfiguration(String configurationId, String result) {
            return changeConfiguration(configurations, configurationId, "Stopped", "CONFIGURATION_STOPPED", "CONFIGURATION_CANNOT_STOP");
        }

        @Override
        public String getContentList(String category) {
            return array(new ArrayList<>());
        }

        @Override
        public String requestUpdateContents() {
            return primitive(true);
        }

        @Override
        public String startContentPushActivity() {
            return notSupported("startContentPushActivity");
        }

        @Override
        public String getDeviceCertificate() {
            return notSupported("getDeviceCertificate");
        }

        @Override
        public String requestIssueDeviceCertificate() {
            return notSupported("requestIssueDeviceCertificate");
        }

        @Override
        public String getInventoryMap(String[] inventoryIds) {
            return object(mapOf("InventoryMap", only(inventories, inventoryIds)));
        }

        @Override
        public String startKioskSettingActivity(String setting) {
            return notSupported("startKioskSettingActivity");
        }

        @Override
        public String getKnoxContainer(String containerId) {
            List<Map<String, Object>> areas = new ArrayList<>();
            for (Map<String, Object> container : knoxContainers) {
                if (containerId == null || containerId.equals(container.get("Id"))) {
                    // The area's own values (Id, Name, State, ManagedProfileType, Removable, KnoxConfigurationType ...),
                    // without its policy and configuration maps.
                    Map<String, Object> area = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> value : container.entrySet()) {
                        if (value.getValue() instanceof String) {
                            area.put(value.getKey(), value.getValue());
                        }
                    }
                    areas.add(area);
                }
            }
            return array(areas);
        }

        @Override
        public String createKnoxContainer(String containerName) {
            if (!enrolled) {
                broadcast("KNOX_CONTAINER_CANNOT_CREATE", "ERROR_CODE", "NotEnrolled");
                return error("NotEnrolled", "The device is not enrolled.");
            }
            // The client names a container area the server has listed by its Id and that one is installed; another
            // name makes a new container. The reply is the result code the client checks ("Success").
            Map<String, Object> container = findContainer(containerName);
            if (container == null) {
                container = mapOf("Id", UUID.randomUUID().toString().replace("-", ""), "Name", containerName,
                        "ManagedProfileType", "Container", "KnoxPolicyMap", new LinkedHashMap<String, Object>());
                knoxContainers.add(container);
            }
            String id = String.valueOf(container.get("Id"));
            broadcast("KNOX_CONTAINER_CREATION_STARTED", "KNOX_CONTAINER_ID", id);
            container.put("State", "Installed");
            broadcast("KNOX_CONTAINER_CREATED", "KNOX_CONTAINER_ID", id);
            return primitive("Success");
        }

        @Override
        public String createKnoxContainerWithData(String containerName, String data, Map imgData) {
            return createKnoxContainer(containerName);
        }

        @Override
        public String removeKnoxContainer(String containerId) {
            Map<String, Object> container = findContainer(containerId);
            if (container == null) {
                broadcast("KNOX_CONTAINER_CANNOT_REMOVE", "KNOX_CONTAINER_ID", containerId);
                return error("InvalidParameters", "No container " + containerId);
            }
            knoxContainers.remove(container);
            broadcast("KNOX_CONTAINER_REMOVED", "KNOX_CONTAINER_ID", containerId);
            return primitive("Success");
        }

        @Override
        public String writeFileToContainer(String containerId, String path, byte[] dataArray) {
            return notSupported("writeFileToContainer");
        }

        @Override
        public String knoxContainerInit(String preProvisionJson, String provisionJson) {
            knoxPreProvisionInfo = parse(preProvisionJson);
            knoxProvisionInfo = parse(provisionJson);
            // The container's agent enrols under the device id of the given provision and reports it as enroll() does.
            inventories.put("Agent", mapOf("KnoxContainerInitialized", "true"));
            enrollUnder((String) knoxProvisionInfo.get("DeviceId"));
            return primitive(true);
        }

        @Override
        public String getKnoxConfigurationMap(String containerId, String[] configurationIds) {
            return object(mapOf("KnoxConfigurationMap", selectConfigurations(containerConfigurations(containerId), configurationIds)));
        }

        @Override
        public String getKnoxConfigurationPreconditionState(String category, String preconditionName, String preconditionValue) {
            return primitive("Satisfied");
        }

        @Override
        public String installKnoxConfiguration(String configurationJson, String containerId, String targetDeviceId) {
            if (findContainer(containerId) == null) {
                return error("InvalidParameters", "No container " + containerId);
            }
            Map<String, Object> values = parse(configurationJson);
            values.put("State", "Installed");
            Map<String, Map<String, Object>> entry = new LinkedHashMap<>();
            entry.put(String.valueOf(values.get("Category")), values);
            containerConfigurations(containerId).add(entry);
            broadcast("CONFIGURATION_CREATED", "CONFIGURATION_ID", String.valueOf(values.get("Id")), "KNOX_CONTAINER_ID", containerId);
            return primitive(true);
        }

        @Override
        public String installKnoxConfigurationWithPassword(String configurationJson, String containerId, String configurationId,
                                                           String targetDeviceId) {
            return installKnoxConfiguration(configurationJson, containerId, targetDeviceId);
        }

        @Override
        public String removeKnoxConfiguration(String configurationId, String containerId, String targetDeviceId) {
            return changeConfiguration(containerConfigurations(containerId), configurationId, "Removed", "CONFIGURATION_REMOVED",
                    "CONFIGURATION_CANNOT_REMOVE");
        }

        @Override
        public String startKnoxConfiguration(String configurationId, String containerId, String targetDeviceId) {
            return changeConfiguration(containerConfigurations(containerId), configurationId, "Started", "CONFIGURATION_STARTED",
                    "CONFIGURATION_CANNOT_START");
        }

        @Override
        public String stopKnoxConfiguration(String configurationId, String containerId, String targetDeviceId) {
            return changeConfiguration(containerConfigurations(containerId), configurationId, "Stopped", "CONFIGURATION_STOPPED",
                    "CONFIGURATION_CANNOT_STOP");
        }

        @Override
        @SuppressWarnings("unchecked")
        public String getKnoxPolicyMap(String policyLevel, String containerId, String triggerId, String[] excludes) {
            Map<String, Object> container = findContainer(containerId);
            if (container == null) {
                return error("InvalidParameters", "No container " + containerId);
            }
            return object(mapOf("KnoxPolicyMap", without((Map<String, Object>) container.get("KnoxPolicyMap"), excludes)));
        }

        @Override
        public String getKnoxActionResult(String containerId, String category, String actionName) {
            return primitive(actionResults.get(containerId + "/" + category + "/" + actionName));
        }

        @Override
        public String requestSendLogToServer() {
            broadcast("LOG_SENT_COMPLETED", "LOG_SENT_RESULT_CODE", "Success");
            return primitive(true);
        }

        @Override
        public String showLog(boolean isShow) {
            return primitive(true);
        }

        @Override
        public String checkAllPermissionsGranted() {
            return primitive(true);
        }

        @Override
        public String checkAllPermissionsGrantedExcludingSms() {
            return primitive(true);
        }

        @Override
        public String checkAllPermissionsGrantedIncludingSms() {
            return primitive(true);
        }

        @Override
        public String requestAllPermissions() {
            return primitive(true);
        }

        @Override
        public String requestAllPermissionsExcludingSms() {
            return primitive(true);
        }

        @Override
        public String requestAllPermissionsIncludingSms() {
            return primitive(true);
        }

        @Override
        public String setExemptUnnecessaryPermissions(List<String> exemptPermissions) {
            return primitive(true);
        }

        @Override
        public String isAllPermissionsAndConsentAgreed() {
            return primitive(true);
        }

        @Override
        public String getPolicyMap(String policyLevel, String triggerId, String[] policyGroups) {
            // The groups the client asks for (RestrictionCategories) are the ones it reads from the answer.
            return object(mapOf("PolicyMap", only(policies(policyLevel), policyGroups)));
        }

        @Override
        public String getActionResult(String policyGroup, String actionName) {
            return primitive(actionResults.get(policyGroup + "/" + actionName));
        }

        @Override
        public String setNotificationOption(String option) {
            notificationOption = option;
            // Inventory values are kept as the strings the client reads ("true"/"false").
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, Object> value : parse(option).entrySet()) {
                values.put(value.getKey(), String.valueOf(value.getValue()));
            }
            inventories.put("Notification", values);
            return primitive(true);
        }

        @Override
        public String getProfile() {
            return object(mapOf("PolicyMap", policies("Profile")));
        }

        @Override
        public String requestGetDeviceCommand() {
            return primitive(true);
        }

        @Override
        public String requestResetKnoxContainerPassword() {
            return notSupported("requestResetKnoxContainerPassword");
        }

        @Override
        public String requestWorkspaceGetDeviceCommand() {
            return notSupported("requestWorkspaceGetDeviceCommand");
        }

        @Override
        public String getDeviceIdByTenantId(String tenantId) {
            Map<String, String> info = provisionInfo.get(tenantId);
            return primitive(info == null ? null : info.get("DeviceId"));
        }

        @Override
        public String getServerPublicKey(String tenantId) {
            Map<String, String> info = provisionInfo.get(tenantId);
            return primitive(info == null ? null : info.get("PublicKey"));
        }

        @Override
        public String resetProvisionInfo(String tenantId) {
            return primitive(provisionInfo.remove(tenantId) != null);
        }

        @Override
        public String setProvisionInfo(String tenantId, String profileId, String profileDomain, String provisionDeviceId, String publicKey) {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("ProfileId", profileId);
            info.put("ProfileDomain", profileDomain);
            info.put("DeviceId", provisionDeviceId);
            info.put("PublicKey", publicKey);
            provisionInfo.put(tenantId, info);
            return primitive(true);
        }

        @Override
        public String refreshFcmToken() {
            return primitive(true);
        }

        @Override
        public String setEncryptStorage(String type) {
            return notSupported("setEncryptStorage");
        }

        @Override
        public String setPassword() {
            return notSupported("setPassword");
        }

        @Override
        public String getIMEI() {
            return telephony("IMEI");
        }

        @Override
        public String getLine1Number() {
            return telephony("Line1Number");
        }

        @Override
        public String getSerial() {
            return telephony("Serial");
        }

        @Override
        public String getDeviceInformation(String type) {
            return telephony("IMEI".equals(type) ? "IMEI" : "Serial");
        }

        @Override
        public String getTrigger(String triggerId) {
            return array(triggers);
        }

        @Override
        public String syncTriggerState() {
            broadcast("TRIGGER_CHANGED");
            return primitive(true);
        }
    };
}
