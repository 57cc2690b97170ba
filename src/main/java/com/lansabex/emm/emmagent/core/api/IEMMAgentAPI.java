/*
 * Declares the agent's binder API and marshals it by hand: every method takes simple arguments and
 * returns one string. Stub.asInterface gives callers the Stub itself inside the agent's process
 * and a Proxy anywhere else. Proxy.call writes the interface token and the arguments into a
 * Parcel, makes a blocking transact with the method's code, and reads back a status header and the
 * string. Stub.onTransact checks the token, reads the arguments by position with matching types,
 * calls the implementation, and writes the header and the string. The codes are positional, so
 * both sides must share one numbering.
 */
package com.lansabex.emm.emmagent.core.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder interface of the EMM Agent app (service com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService).
 * Every method answers a JSON envelope: {"Result":"Success"|code, "PrimitiveData"|"ObjectData"|"ArrayData":...,
 * "ErrorMessage":...}, read by AbstractManager.checkAPIResult.
 */
public interface IEMMAgentAPI extends IInterface {
    /**
     * The TRANSACTION_ constants below follow this declaration order: this first method gets code
     * 1, and each later one gets the next number, up to 96 for syncTriggerState.
     */
    String setLibraryVersion(String versionName, String releaseDate) throws RemoteException;
    String enroll() throws RemoteException;
    String getCurrentContext() throws RemoteException;
    String getDeviceId() throws RemoteException;
    String isEnrolled() throws RemoteException;
    String isEnrolledContext(String context) throws RemoteException;
    String isRequestUnenrollSupported() throws RemoteException;
    String requestUnenroll(String reason) throws RemoteException;
    /**
     * Like every boolean in this API, isComplete crosses as an int, 1 for true and 0 for false,
     * and is turned back by a nonzero test.
     */
    String setKnoxScreenLockPasswordCompleted(boolean isComplete) throws RemoteException;
    String setLoginCompleted(boolean isComplete) throws RemoteException;
    String setScreenLockPasswordCompleted(boolean isComplete) throws RemoteException;
    String setPreprovisionInfo(String preProvisionInfo) throws RemoteException;
    String switchContext(String context) throws RemoteException;
    String createWorkProfile() throws RemoteException;
    String getWorkProfile() throws RemoteException;
    String removeWorkProfile() throws RemoteException;
    /**
     * policyIds may be null. It then crosses as a null string, and createStringArray gives the
     * agent null, not an empty array.
     */
    String getWorkProfilePolicyMap(String policyLevel, String profileId, String[] policyIds) throws RemoteException;
    String getAppEntity(String packageName, String from) throws RemoteException;
    String installApp(String packageName) throws RemoteException;
    String notifyAppFinished() throws RemoteException;
    /**
     * The only int parameter in the API; it crosses with writeInt and readInt, unchanged.
     */
    String notifyAppStarted(int instanceCounter) throws RemoteException;
    String setKioskSettingRestriction(boolean restrict) throws RemoteException;
    String setAppFocusStateChanged(String packageName, boolean appFocusState) throws RemoteException;
    /**
     * The list must hold strings. Proxy writes it with writeStringList, and the Stub rebuilds it
     * with createStringArrayList.
     */
    String setMandatoryApps(List<String> packageNames) throws RemoteException;
    String delayScreenLockTimeout() throws RemoteException;
    String getEmmAppLicense(String appId) throws RemoteException;
    String getAppSeed(String appId) throws RemoteException;
    String getAppProfile(String type) throws RemoteException;
    String getClientProfile() throws RemoteException;
    String getEmmLicense() throws RemoteException;
    String getFamilySeed() throws RemoteException;
    String getIniFileData(String fileName) throws RemoteException;
    String getScreenLockStatus() throws RemoteException;
    String getServerInfo() throws RemoteException;
    String getUserInfo() throws RemoteException;
    String getVersionName() throws RemoteException;
    String verifyScreenLockPassword(String password) throws RemoteException;
    String getConfigurationMap(String[] configurationIds) throws RemoteException;
    String getConfigurationPreconditionState(String parameter, String parameterValue) throws RemoteException;
    String installConfiguration(String configurationId, String result) throws RemoteException;
    String installConfigurationWithPassword(String configurationId, String result, String password) throws RemoteException;
    String removeConfiguration(String configurationId, String result) throws RemoteException;
    String startConfiguration(String configurationId, String result) throws RemoteException;
    String stopConfiguration(String configurationId, String result) throws RemoteException;
    String getContentList(String category) throws RemoteException;
    String requestUpdateContents() throws RemoteException;
    String startContentPushActivity() throws RemoteException;
    String getDeviceCertificate() throws RemoteException;
    String requestIssueDeviceCertificate() throws RemoteException;
    String getInventoryMap(String[] inventoryIds) throws RemoteException;
    String startKioskSettingActivity(String setting) throws RemoteException;
    String getKnoxContainer(String containerId) throws RemoteException;
    String createKnoxContainer(String containerName) throws RemoteException;
    /**
     * The only Map parameter. Its keys and values cross through writeMap and readHashMap, so each
     * must be a type a Parcel can write.
     */
    String createKnoxContainerWithData(String containerName, String data, Map imgData) throws RemoteException;
    String removeKnoxContainer(String containerId) throws RemoteException;
    /**
     * The only byte array parameter. The whole array travels in one Parcel, so an array too large
     * for the binder buffer makes transact throw TransactionTooLargeException, which is a
     * RemoteException.
     */
    String writeFileToContainer(String containerId, String path, byte[] dataArray) throws RemoteException;
    String knoxContainerInit(String preProvisionInfo, String provisionInfo) throws RemoteException;
    String getKnoxConfigurationMap(String containerId, String[] configurationIds) throws RemoteException;
    String getKnoxConfigurationPreconditionState(String category, String preconditionName, String preconditionValue) throws RemoteException;
    String installKnoxConfiguration(String configurationJson, String containerId, String deviceId) throws RemoteException;
    String installKnoxConfigurationWithPassword(String configurationJson, String containerId, String configurationId, String deviceId) throws RemoteException;
    String removeKnoxConfiguration(String configurationId, String containerId, String deviceId) throws RemoteException;
    String startKnoxConfiguration(String configurationId, String containerId, String deviceId) throws RemoteException;
    String stopKnoxConfiguration(String configurationId, String containerId, String deviceId) throws RemoteException;
    String getKnoxPolicyMap(String policyLevel, String containerId, String triggerId, String[] excludes) throws RemoteException;
    String getKnoxActionResult(String containerId, String category, String actionName) throws RemoteException;
    String requestSendLogToServer() throws RemoteException;
    String showLog(boolean isShow) throws RemoteException;
    String checkAllPermissionsGranted() throws RemoteException;
    String checkAllPermissionsGrantedExcludingSms() throws RemoteException;
    String checkAllPermissionsGrantedIncludingSms() throws RemoteException;
    String requestAllPermissions() throws RemoteException;
    String requestAllPermissionsExcludingSms() throws RemoteException;
    String requestAllPermissionsIncludingSms() throws RemoteException;
    String setExemptUnnecessaryPermissions(List<String> exemptPermissions) throws RemoteException;
    String isAllPermissionsAndConsentAgreed() throws RemoteException;
    String getPolicyMap(String policyLevel, String triggerId, String[] excludes) throws RemoteException;
    String getActionResult(String policyGroup, String actionName) throws RemoteException;
    String setNotificationOption(String notificationOption) throws RemoteException;
    String getProfile() throws RemoteException;
    String requestGetDeviceCommand() throws RemoteException;
    String requestResetKnoxContainerPassword() throws RemoteException;
    String requestWorkspaceGetDeviceCommand() throws RemoteException;
    String getDeviceIdByTenantId(String tenantId) throws RemoteException;
    String getServerPublicKey(String tenantId) throws RemoteException;
    String resetProvisionInfo(String tenantId) throws RemoteException;
    String setProvisionInfo(String tenantId, String profileId, String profileDomain, String deviceId, String publicKey) throws RemoteException;
    String refreshFcmToken() throws RemoteException;
    String setEncryptStorage(String type) throws RemoteException;
    String setPassword() throws RemoteException;
    String getIMEI() throws RemoteException;
    String getLine1Number() throws RemoteException;
    String getSerial() throws RemoteException;
    String getDeviceInformation(String type) throws RemoteException;
    String getTrigger(String triggerId) throws RemoteException;
    String syncTriggerState() throws RemoteException;

    /**
     * Agent side of the binder: unmarshals each call and answers the reply string. asInterface gives the
     * caller this object in the same process, or a Proxy over the remote binder.
     */
    abstract class Stub extends Binder implements IEMMAgentAPI {

        /**
         * The interface token both sides exchange: the Proxy writes it first in every call,
         * onTransact checks it, and INTERFACE_TRANSACTION answers with it. It must be identical in
         * the agent and in every caller.
         */
        private static final String DESCRIPTOR = "com.lansabex.emm.emmagent.core.api.IEMMAgentAPI";
        /**
         * FIRST_CALL_TRANSACTION is 1 and the offsets start at 0, so the codes run from 1 to 96,
         * all inside the range where onTransact demands a token.
         */
        static final int TRANSACTION_setLibraryVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_enroll = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCurrentContext = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isEnrolled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isEnrolledContext = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isRequestUnenrollSupported = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_requestUnenroll = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setKnoxScreenLockPasswordCompleted = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setLoginCompleted = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setScreenLockPasswordCompleted = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setPreprovisionInfo = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_switchContext = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_createWorkProfile = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getWorkProfile = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_removeWorkProfile = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getWorkProfilePolicyMap = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getAppEntity = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_installApp = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_notifyAppFinished = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_notifyAppStarted = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setKioskSettingRestriction = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setAppFocusStateChanged = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setMandatoryApps = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_delayScreenLockTimeout = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getEmmAppLicense = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getAppSeed = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_getAppProfile = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getClientProfile = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_getEmmLicense = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_getFamilySeed = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getIniFileData = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getScreenLockStatus = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getServerInfo = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_getUserInfo = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getVersionName = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_verifyScreenLockPassword = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_getConfigurationMap = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getConfigurationPreconditionState = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_installConfiguration = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_installConfigurationWithPassword = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_removeConfiguration = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_startConfiguration = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_stopConfiguration = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_getContentList = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_requestUpdateContents = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_startContentPushActivity = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getDeviceCertificate = IBinder.FIRST_CALL_TRANSACTION + 47;
        /**
         * A code is only a position. Adding a method anywhere but at the end renumbers this
         * constant and every later one, and a caller still using the old numbers would then reach
         * a different method.
         */
        static final int TRANSACTION_requestIssueDeviceCertificate = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_getInventoryMap = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_startKioskSettingActivity = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getKnoxContainer = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_createKnoxContainer = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_createKnoxContainerWithData = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_removeKnoxContainer = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_writeFileToContainer = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_knoxContainerInit = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_getKnoxConfigurationMap = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_getKnoxConfigurationPreconditionState = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_installKnoxConfiguration = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_installKnoxConfigurationWithPassword = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_removeKnoxConfiguration = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_startKnoxConfiguration = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_stopKnoxConfiguration = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_getKnoxPolicyMap = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_getKnoxActionResult = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_requestSendLogToServer = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_showLog = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_checkAllPermissionsGranted = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_checkAllPermissionsGrantedExcludingSms = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_checkAllPermissionsGrantedIncludingSms = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_requestAllPermissions = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_requestAllPermissionsExcludingSms = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_requestAllPermissionsIncludingSms = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_setExemptUnnecessaryPermissions = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_isAllPermissionsAndConsentAgreed = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_getPolicyMap = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_getActionResult = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_setNotificationOption = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_getProfile = IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_requestGetDeviceCommand = IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_requestResetKnoxContainerPassword = IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_requestWorkspaceGetDeviceCommand = IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_getDeviceIdByTenantId = IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_getServerPublicKey = IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_resetProvisionInfo = IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_setProvisionInfo = IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_refreshFcmToken = IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_setEncryptStorage = IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_setPassword = IBinder.FIRST_CALL_TRANSACTION + 89;
        static final int TRANSACTION_getIMEI = IBinder.FIRST_CALL_TRANSACTION + 90;
        static final int TRANSACTION_getLine1Number = IBinder.FIRST_CALL_TRANSACTION + 91;
        static final int TRANSACTION_getSerial = IBinder.FIRST_CALL_TRANSACTION + 92;
        static final int TRANSACTION_getDeviceInformation = IBinder.FIRST_CALL_TRANSACTION + 93;
        static final int TRANSACTION_getTrigger = IBinder.FIRST_CALL_TRANSACTION + 94;
        /**
         * The highest code, 96. onTransact checks the token for any code up to
         * LAST_CALL_TRANSACTION, then passes codes it does not list to Binder.onTransact.
         */
        static final int TRANSACTION_syncTriggerState = IBinder.FIRST_CALL_TRANSACTION + 95;

        /**
         * attachInterface registers this object under DESCRIPTOR, which lets queryLocalInterface
         * find it when the binder is used inside its own process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEMMAgentAPI asInterface(IBinder obj) {
            // A null binder gives null, not a Proxy wrapping nothing.
            if (obj == null) {
                return null;
            }
            // Gives the Stub only when the binder lives in this process; for a binder from another
            // process it returns null and a Proxy is built instead.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEMMAgentAPI) {
                return (IEMMAgentAPI) local;
            }
            // Each call wraps the binder in a new Proxy, whose only state is that binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself; a Proxy returns the remote
            // binder instead.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the call range, such as INTERFACE_TRANSACTION and the system's ping
            // and dump codes, carry no token and skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Reads the token the Proxy wrote first. A mismatch throws SecurityException, and
                // no method runs.
                data.enforceInterface(DESCRIPTOR);
            }
            // Arguments are read in the order the Proxy wrote them.
            final String result;
            switch (code) {
                // Answers an interface-descriptor query with DESCRIPTOR alone; this reply has no
                // status header.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setLibraryVersion:
                    // Java evaluates arguments left to right, so the first readString is
                    // versionName and the second is releaseDate, exactly as the Proxy wrote them.
                    result = setLibraryVersion(data.readString(), data.readString());
                    break;
                case TRANSACTION_enroll:
                    result = enroll();
                    break;
                case TRANSACTION_getCurrentContext:
                    result = getCurrentContext();
                    break;
                case TRANSACTION_getDeviceId:
                    result = getDeviceId();
                    break;
                case TRANSACTION_isEnrolled:
                    result = isEnrolled();
                    break;
                case TRANSACTION_isEnrolledContext:
                    // A null context from the Proxy was written as length -1, so readString gives
                    // null here.
                    result = isEnrolledContext(data.readString());
                    break;
                case TRANSACTION_isRequestUnenrollSupported:
                    result = isRequestUnenrollSupported();
                    break;
                case TRANSACTION_requestUnenroll:
                    result = requestUnenroll(data.readString());
                    break;
                case TRANSACTION_setKnoxScreenLockPasswordCompleted:
                    // A boolean arrives as an int. The Proxy writes 1 or 0, and any nonzero value
                    // counts as true here.
                    result = setKnoxScreenLockPasswordCompleted(data.readInt() != 0);
                    break;
                case TRANSACTION_setLoginCompleted:
                    result = setLoginCompleted(data.readInt() != 0);
                    break;
                case TRANSACTION_setScreenLockPasswordCompleted:
                    result = setScreenLockPasswordCompleted(data.readInt() != 0);
                    break;
                case TRANSACTION_setPreprovisionInfo:
                    result = setPreprovisionInfo(data.readString());
                    break;
                case TRANSACTION_switchContext:
                    result = switchContext(data.readString());
                    break;
                case TRANSACTION_createWorkProfile:
                    result = createWorkProfile();
                    break;
                case TRANSACTION_getWorkProfile:
                    result = getWorkProfile();
                    break;
                case TRANSACTION_removeWorkProfile:
                    result = removeWorkProfile();
                    break;
                case TRANSACTION_getWorkProfilePolicyMap:
                    // Two strings, then the array: createStringArray reads a length and then that
                    // many strings, or returns null when the length is -1.
                    result = getWorkProfilePolicyMap(data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_getAppEntity:
                    result = getAppEntity(data.readString(), data.readString());
                    break;
                case TRANSACTION_installApp:
                    result = installApp(data.readString());
                    break;
                case TRANSACTION_notifyAppFinished:
                    result = notifyAppFinished();
                    break;
                case TRANSACTION_notifyAppStarted:
                    // The int arrives unchanged; a counter of 2 written by the Proxy with writeInt
                    // is read back as 2.
                    result = notifyAppStarted(data.readInt());
                    break;
                case TRANSACTION_setKioskSettingRestriction:
                    result = setKioskSettingRestriction(data.readInt() != 0);
                    break;
                case TRANSACTION_setAppFocusStateChanged:
                    // Mixed arguments: the string is read before the int, matching the Proxy's
                    // order of packageName, then appFocusState.
                    result = setAppFocusStateChanged(data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_setMandatoryApps:
                    // createStringArrayList gives the implementation a new ArrayList of the sent
                    // strings, or null when the Proxy sent a null list.
                    result = setMandatoryApps(data.createStringArrayList());
                    break;
                case TRANSACTION_delayScreenLockTimeout:
                    result = delayScreenLockTimeout();
                    break;
                case TRANSACTION_getEmmAppLicense:
                    result = getEmmAppLicense(data.readString());
                    break;
                case TRANSACTION_getAppSeed:
                    result = getAppSeed(data.readString());
                    break;
                case TRANSACTION_getAppProfile:
                    result = getAppProfile(data.readString());
                    break;
                case TRANSACTION_getClientProfile:
                    result = getClientProfile();
                    break;
                case TRANSACTION_getEmmLicense:
                    result = getEmmLicense();
                    break;
                case TRANSACTION_getFamilySeed:
                    result = getFamilySeed();
                    break;
                case TRANSACTION_getIniFileData:
                    result = getIniFileData(data.readString());
                    break;
                case TRANSACTION_getScreenLockStatus:
                    result = getScreenLockStatus();
                    break;
                case TRANSACTION_getServerInfo:
                    result = getServerInfo();
                    break;
                case TRANSACTION_getUserInfo:
                    result = getUserInfo();
                    break;
                case TRANSACTION_getVersionName:
                    result = getVersionName();
                    break;
                case TRANSACTION_verifyScreenLockPassword:
                    result = verifyScreenLockPassword(data.readString());
                    break;
                case TRANSACTION_getConfigurationMap:
                    // A single array argument. It arrives as one array only because the Proxy
                    // casts it to Object before the varargs call.
                    result = getConfigurationMap(data.createStringArray());
                    break;
                case TRANSACTION_getConfigurationPreconditionState:
                    result = getConfigurationPreconditionState(data.readString(), data.readString());
                    break;
                case TRANSACTION_installConfiguration:
                    result = installConfiguration(data.readString(), data.readString());
                    break;
                case TRANSACTION_installConfigurationWithPassword:
                    result = installConfigurationWithPassword(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_removeConfiguration:
                    result = removeConfiguration(data.readString(), data.readString());
                    break;
                case TRANSACTION_startConfiguration:
                    result = startConfiguration(data.readString(), data.readString());
                    break;
                case TRANSACTION_stopConfiguration:
                    result = stopConfiguration(data.readString(), data.readString());
                    break;
                case TRANSACTION_getContentList:
                    result = getContentList(data.readString());
                    break;
                case TRANSACTION_requestUpdateContents:
                    result = requestUpdateContents();
                    break;
                case TRANSACTION_startContentPushActivity:
                    result = startContentPushActivity();
                    break;
                case TRANSACTION_getDeviceCertificate:
                    result = getDeviceCertificate();
                    break;
                case TRANSACTION_requestIssueDeviceCertificate:
                    result = requestIssueDeviceCertificate();
                    break;
                case TRANSACTION_getInventoryMap:
                    result = getInventoryMap(data.createStringArray());
                    break;
                case TRANSACTION_startKioskSettingActivity:
                    result = startKioskSettingActivity(data.readString());
                    break;
                case TRANSACTION_getKnoxContainer:
                    result = getKnoxContainer(data.readString());
                    break;
                case TRANSACTION_createKnoxContainer:
                    result = createKnoxContainer(data.readString());
                    break;
                case TRANSACTION_createKnoxContainerWithData:
                    // readHashMap uses the Stub's class loader for any Parcelable or Serializable
                    // values inside the map and gives the implementation a HashMap.
                    result = createKnoxContainerWithData(data.readString(), data.readString(), data.readHashMap(Stub.class.getClassLoader()));
                    break;
                case TRANSACTION_removeKnoxContainer:
                    result = removeKnoxContainer(data.readString());
                    break;
                case TRANSACTION_writeFileToContainer:
                    // createByteArray returns a new array holding the sent bytes, or null when the
                    // length read is -1.
                    result = writeFileToContainer(data.readString(), data.readString(), data.createByteArray());
                    break;
                case TRANSACTION_knoxContainerInit:
                    result = knoxContainerInit(data.readString(), data.readString());
                    break;
                case TRANSACTION_getKnoxConfigurationMap:
                    // A string, then an array, read in the Proxy's order; reading the array first
                    // would take containerId's length as the array size.
                    result = getKnoxConfigurationMap(data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_getKnoxConfigurationPreconditionState:
                    result = getKnoxConfigurationPreconditionState(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_installKnoxConfiguration:
                    result = installKnoxConfiguration(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_installKnoxConfigurationWithPassword:
                    result = installKnoxConfigurationWithPassword(data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_removeKnoxConfiguration:
                    // configurationId is read first here, while for installKnoxConfiguration the
                    // JSON comes first; each Stub case follows its own Proxy method.
                    result = removeKnoxConfiguration(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_startKnoxConfiguration:
                    result = startKnoxConfiguration(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_stopKnoxConfiguration:
                    result = stopKnoxConfiguration(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_getKnoxPolicyMap:
                    // Three strings, then the excluded ids; the array comes last on both sides.
                    result = getKnoxPolicyMap(data.readString(), data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_getKnoxActionResult:
                    result = getKnoxActionResult(data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_requestSendLogToServer:
                    result = requestSendLogToServer();
                    break;
                case TRANSACTION_showLog:
                    result = showLog(data.readInt() != 0);
                    break;
                case TRANSACTION_checkAllPermissionsGranted:
                    result = checkAllPermissionsGranted();
                    break;
                case TRANSACTION_checkAllPermissionsGrantedExcludingSms:
                    result = checkAllPermissionsGrantedExcludingSms();
                    break;
                case TRANSACTION_checkAllPermissionsGrantedIncludingSms:
                    result = checkAllPermissionsGrantedIncludingSms();
                    break;
                case TRANSACTION_requestAllPermissions:
                    result = requestAllPermissions();
                    break;
                case TRANSACTION_requestAllPermissionsExcludingSms:
                    result = requestAllPermissionsExcludingSms();
                    break;
                case TRANSACTION_requestAllPermissionsIncludingSms:
                    result = requestAllPermissionsIncludingSms();
                    break;
                case TRANSACTION_setExemptUnnecessaryPermissions:
                    // The same list shape as setMandatoryApps: a new ArrayList, or null.
                    result = setExemptUnnecessaryPermissions(data.createStringArrayList());
                    break;
                case TRANSACTION_isAllPermissionsAndConsentAgreed:
                    result = isAllPermissionsAndConsentAgreed();
                    break;
                case TRANSACTION_getPolicyMap:
                    // The exclusion array is read last, after policyLevel and triggerId, matching
                    // its place in the Proxy's call.
                    result = getPolicyMap(data.readString(), data.readString(), data.createStringArray());
                    break;
                case TRANSACTION_getActionResult:
                    result = getActionResult(data.readString(), data.readString());
                    break;
                case TRANSACTION_setNotificationOption:
                    result = setNotificationOption(data.readString());
                    break;
                case TRANSACTION_getProfile:
                    result = getProfile();
                    break;
                case TRANSACTION_requestGetDeviceCommand:
                    result = requestGetDeviceCommand();
                    break;
                case TRANSACTION_requestResetKnoxContainerPassword:
                    result = requestResetKnoxContainerPassword();
                    break;
                case TRANSACTION_requestWorkspaceGetDeviceCommand:
                    result = requestWorkspaceGetDeviceCommand();
                    break;
                case TRANSACTION_getDeviceIdByTenantId:
                    result = getDeviceIdByTenantId(data.readString());
                    break;
                case TRANSACTION_getServerPublicKey:
                    result = getServerPublicKey(data.readString());
                    break;
                case TRANSACTION_resetProvisionInfo:
                    result = resetProvisionInfo(data.readString());
                    break;
                case TRANSACTION_setProvisionInfo:
                    // Five strings, the most arguments of any method, read strictly by position;
                    // the parameter names play no part in the transfer.
                    result = setProvisionInfo(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    break;
                case TRANSACTION_refreshFcmToken:
                    result = refreshFcmToken();
                    break;
                case TRANSACTION_setEncryptStorage:
                    result = setEncryptStorage(data.readString());
                    break;
                case TRANSACTION_setPassword:
                    result = setPassword();
                    break;
                case TRANSACTION_getIMEI:
                    result = getIMEI();
                    break;
                case TRANSACTION_getLine1Number:
                    result = getLine1Number();
                    break;
                case TRANSACTION_getSerial:
                    result = getSerial();
                    break;
                case TRANSACTION_getDeviceInformation:
                    result = getDeviceInformation(data.readString());
                    break;
                case TRANSACTION_getTrigger:
                    result = getTrigger(data.readString());
                    break;
                case TRANSACTION_syncTriggerState:
                    result = syncTriggerState();
                    break;
                default:
                    // Codes this switch does not list go to Binder.onTransact, which handles the
                    // standard system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // Marks the reply as successful. The Proxy's readException consumes this header before
            // reading the string; an exception thrown by the implementation leaves onTransact
            // before this line runs.
            reply.writeNoException();
            // A null result from the implementation is written as a null string and reaches the
            // caller as null.
            reply.writeString(result);
            return true;
        }

        /**
         * Caller side over a remote binder. Each argument is written with the Parcel method of its type; a null
         * of any type is written as -1, which every typed reader takes for null.
         */
        private static final class Proxy implements IEMMAgentAPI {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this Proxy, so two Proxies over one binder report
                // the same binder.
                return remote;
            }

            /**
             * Every Proxy method goes through here: arguments are written in order, one blocking
             * transaction is made, and the reply string is returned. The suppressed warning comes
             * from the List cast below.
             */
            @SuppressWarnings("unchecked")
            private String call(int code, Object... args) throws RemoteException {
                // Both parcels come from the Parcel pool and must be given back; the finally block
                // does this on every outcome.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must be written first, because the Stub's enforceInterface reads this token
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each argument's runtime type picks the writer, tested in this order. The
                    // writers record no names, so the Stub must read the same types in the same
                    // order.
                    for (Object arg : args) {
                        // Booleans and ints both go through writeInt: true becomes 1 and false
                        // becomes 0, and the Stub turns these back with readInt() != 0.
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else if (arg instanceof String[]) {
                            data.writeStringArray((String[]) arg);
                        } else if (arg instanceof List) {
                            data.writeStringList((List<String>) arg);
                        } else if (arg instanceof byte[]) {
                            data.writeByteArray((byte[]) arg);
                        } else if (arg instanceof Map) {
                            data.writeMap((Map) arg);
                        } else {
                            // Any other argument, including every null, is cast to String here. A
                            // non-null object of another type throws ClassCastException before
                            // anything is sent.
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 make a two-way call: the calling thread waits until the agent's
                    // onTransact returns. A dead agent process surfaces here as a RemoteException.
                    remote.transact(code, data, reply, 0);
                    // Consumes the header written by writeNoException; if the agent side reported
                    // an exception instead, readException rethrows it here and no string is read.
                    reply.readException();
                    // The implementation's return value, which may be null.
                    return reply.readString();
                } finally {
                    // Recycled only after the string has been read; the returned String does not
                    // depend on the parcel.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String setLibraryVersion(String versionName, String releaseDate) throws RemoteException {
                // Arguments are passed in parameter order, the order in which the Stub's two
                // readString calls expect them.
                return call(TRANSACTION_setLibraryVersion, versionName, releaseDate);
            }

            @Override
            public String enroll() throws RemoteException {
                // With no arguments, args is empty and the parcel holds only the interface token.
                return call(TRANSACTION_enroll);
            }

            @Override
            public String getCurrentContext() throws RemoteException {
                return call(TRANSACTION_getCurrentContext);
            }

            @Override
            public String getDeviceId() throws RemoteException {
                return call(TRANSACTION_getDeviceId);
            }

            @Override
            public String isEnrolled() throws RemoteException {
                return call(TRANSACTION_isEnrolled);
            }

            @Override
            public String isEnrolledContext(String context) throws RemoteException {
                return call(TRANSACTION_isEnrolledContext, context);
            }

            @Override
            public String isRequestUnenrollSupported() throws RemoteException {
                return call(TRANSACTION_isRequestUnenrollSupported);
            }

            @Override
            public String requestUnenroll(String reason) throws RemoteException {
                return call(TRANSACTION_requestUnenroll, reason);
            }

            @Override
            public String setKnoxScreenLockPasswordCompleted(boolean isComplete) throws RemoteException {
                // The boolean is boxed to Boolean and matched by the first branch in call, so it
                // crosses as 1 or 0.
                return call(TRANSACTION_setKnoxScreenLockPasswordCompleted, isComplete);
            }

            @Override
            public String setLoginCompleted(boolean isComplete) throws RemoteException {
                return call(TRANSACTION_setLoginCompleted, isComplete);
            }

            @Override
            public String setScreenLockPasswordCompleted(boolean isComplete) throws RemoteException {
                return call(TRANSACTION_setScreenLockPasswordCompleted, isComplete);
            }

            @Override
            public String setPreprovisionInfo(String preProvisionInfo) throws RemoteException {
                return call(TRANSACTION_setPreprovisionInfo, preProvisionInfo);
            }

            @Override
            public String switchContext(String context) throws RemoteException {
                return call(TRANSACTION_switchContext, context);
            }

            @Override
            public String createWorkProfile() throws RemoteException {
                return call(TRANSACTION_createWorkProfile);
            }

            @Override
            public String getWorkProfile() throws RemoteException {
                return call(TRANSACTION_getWorkProfile);
            }

            @Override
            public String removeWorkProfile() throws RemoteException {
                return call(TRANSACTION_removeWorkProfile);
            }

            @Override
            public String getWorkProfilePolicyMap(String policyLevel, String profileId, String[] policyIds) throws RemoteException {
                // The array already sits among other varargs, so it stays a single argument with
                // or without the cast; call writes it with writeStringArray.
                return call(TRANSACTION_getWorkProfilePolicyMap, policyLevel, profileId, (Object) policyIds);
            }

            @Override
            public String getAppEntity(String packageName, String from) throws RemoteException {
                return call(TRANSACTION_getAppEntity, packageName, from);
            }

            @Override
            public String installApp(String packageName) throws RemoteException {
                return call(TRANSACTION_installApp, packageName);
            }

            @Override
            public String notifyAppFinished() throws RemoteException {
                return call(TRANSACTION_notifyAppFinished);
            }

            @Override
            public String notifyAppStarted(int instanceCounter) throws RemoteException {
                // The int is boxed to Integer and written with writeInt; for example, 3 arrives at
                // the Stub as 3.
                return call(TRANSACTION_notifyAppStarted, instanceCounter);
            }

            @Override
            public String setKioskSettingRestriction(boolean restrict) throws RemoteException {
                return call(TRANSACTION_setKioskSettingRestriction, restrict);
            }

            @Override
            public String setAppFocusStateChanged(String packageName, boolean appFocusState) throws RemoteException {
                // The string is written before the boolean, and the Stub reads readString and then
                // readInt; swapping the two here would garble both.
                return call(TRANSACTION_setAppFocusStateChanged, packageName, appFocusState);
            }

            @Override
            public String setMandatoryApps(List<String> packageNames) throws RemoteException {
                // Matched by the List branch and written with writeStringList; the Stub gives the
                // agent a new ArrayList, or null for a null list.
                return call(TRANSACTION_setMandatoryApps, packageNames);
            }

            @Override
            public String delayScreenLockTimeout() throws RemoteException {
                return call(TRANSACTION_delayScreenLockTimeout);
            }

            @Override
            public String getEmmAppLicense(String appId) throws RemoteException {
                return call(TRANSACTION_getEmmAppLicense, appId);
            }

            @Override
            public String getAppSeed(String appId) throws RemoteException {
                return call(TRANSACTION_getAppSeed, appId);
            }

            @Override
            public String getAppProfile(String type) throws RemoteException {
                return call(TRANSACTION_getAppProfile, type);
            }

            @Override
            public String getClientProfile() throws RemoteException {
                return call(TRANSACTION_getClientProfile);
            }

            @Override
            public String getEmmLicense() throws RemoteException {
                return call(TRANSACTION_getEmmLicense);
            }

            @Override
            public String getFamilySeed() throws RemoteException {
                return call(TRANSACTION_getFamilySeed);
            }

            @Override
            public String getIniFileData(String fileName) throws RemoteException {
                return call(TRANSACTION_getIniFileData, fileName);
            }

            @Override
            public String getScreenLockStatus() throws RemoteException {
                return call(TRANSACTION_getScreenLockStatus);
            }

            @Override
            public String getServerInfo() throws RemoteException {
                return call(TRANSACTION_getServerInfo);
            }

            @Override
            public String getUserInfo() throws RemoteException {
                return call(TRANSACTION_getUserInfo);
            }

            @Override
            public String getVersionName() throws RemoteException {
                return call(TRANSACTION_getVersionName);
            }

            @Override
            public String verifyScreenLockPassword(String password) throws RemoteException {
                return call(TRANSACTION_verifyScreenLockPassword, password);
            }

            @Override
            public String getConfigurationMap(String[] configurationIds) throws RemoteException {
                // The cast keeps the array as one vararg. Without it, the array would become args
                // itself, each id would be written as a separate string, and the Stub's
                // createStringArray would take the first id's length as the array size.
                return call(TRANSACTION_getConfigurationMap, (Object) configurationIds);
            }

            @Override
            public String getConfigurationPreconditionState(String parameter, String parameterValue) throws RemoteException {
                return call(TRANSACTION_getConfigurationPreconditionState, parameter, parameterValue);
            }

            @Override
            public String installConfiguration(String configurationId, String result) throws RemoteException {
                return call(TRANSACTION_installConfiguration, configurationId, result);
            }

            @Override
            public String installConfigurationWithPassword(String configurationId, String result, String password) throws RemoteException {
                // The password is the third string written, after configurationId and result, and
                // the Stub's third readString receives it.
                return call(TRANSACTION_installConfigurationWithPassword, configurationId, result, password);
            }

            @Override
            public String removeConfiguration(String configurationId, String result) throws RemoteException {
                return call(TRANSACTION_removeConfiguration, configurationId, result);
            }

            @Override
            public String startConfiguration(String configurationId, String result) throws RemoteException {
                return call(TRANSACTION_startConfiguration, configurationId, result);
            }

            @Override
            public String stopConfiguration(String configurationId, String result) throws RemoteException {
                return call(TRANSACTION_stopConfiguration, configurationId, result);
            }

            @Override
            public String getContentList(String category) throws RemoteException {
                return call(TRANSACTION_getContentList, category);
            }

            @Override
            public String requestUpdateContents() throws RemoteException {
                return call(TRANSACTION_requestUpdateContents);
            }

            @Override
            public String startContentPushActivity() throws RemoteException {
                return call(TRANSACTION_startContentPushActivity);
            }

            @Override
            public String getDeviceCertificate() throws RemoteException {
                return call(TRANSACTION_getDeviceCertificate);
            }

            @Override
            public String requestIssueDeviceCertificate() throws RemoteException {
                return call(TRANSACTION_requestIssueDeviceCertificate);
            }

            @Override
            public String getInventoryMap(String[] inventoryIds) throws RemoteException {
                // The same single-array case as getConfigurationMap: without the cast, the ids
                // would be spread into separate arguments.
                return call(TRANSACTION_getInventoryMap, (Object) inventoryIds);
            }

            @Override
            public String startKioskSettingActivity(String setting) throws RemoteException {
                return call(TRANSACTION_startKioskSettingActivity, setting);
            }

            @Override
            public String getKnoxContainer(String containerId) throws RemoteException {
                return call(TRANSACTION_getKnoxContainer, containerId);
            }

            @Override
            public String createKnoxContainer(String containerName) throws RemoteException {
                return call(TRANSACTION_createKnoxContainer, containerName);
            }

            @Override
            public String createKnoxContainerWithData(String containerName, String data, Map imgData) throws RemoteException {
                // call() tells a map by its value, so a null map goes as an empty one (the Stub reads a map there).
                return call(TRANSACTION_createKnoxContainerWithData, containerName, data, imgData == null ? new java.util.HashMap() : imgData);
            }

            @Override
            public String removeKnoxContainer(String containerId) throws RemoteException {
                return call(TRANSACTION_removeKnoxContainer, containerId);
            }

            @Override
            public String writeFileToContainer(String containerId, String path, byte[] dataArray) throws RemoteException {
                // The byte array needs no cast to stay one argument and crosses by writeByteArray
                // and createByteArray. A null array is written by the String branch as length -1,
                // which createByteArray reads as null.
                return call(TRANSACTION_writeFileToContainer, containerId, path, dataArray);
            }

            @Override
            public String knoxContainerInit(String preProvisionInfo, String provisionInfo) throws RemoteException {
                return call(TRANSACTION_knoxContainerInit, preProvisionInfo, provisionInfo);
            }

            @Override
            public String getKnoxConfigurationMap(String containerId, String[] configurationIds) throws RemoteException {
                // The array follows a string, so it stays one argument; the Stub reads readString
                // and then createStringArray.
                return call(TRANSACTION_getKnoxConfigurationMap, containerId, (Object) configurationIds);
            }

            @Override
            public String getKnoxConfigurationPreconditionState(String category, String preconditionName, String preconditionValue) throws RemoteException {
                return call(TRANSACTION_getKnoxConfigurationPreconditionState, category, preconditionName, preconditionValue);
            }

            @Override
            public String installKnoxConfiguration(String configurationJson, String containerId, String deviceId) throws RemoteException {
                return call(TRANSACTION_installKnoxConfiguration, configurationJson, containerId, deviceId);
            }

            @Override
            public String installKnoxConfigurationWithPassword(String configurationJson, String containerId, String configurationId, String deviceId) throws RemoteException {
                // configurationId is inserted third, between containerId and deviceId, and the
                // Stub reads four strings in exactly this order.
                return call(TRANSACTION_installKnoxConfigurationWithPassword, configurationJson, containerId, configurationId, deviceId);
            }

            @Override
            public String removeKnoxConfiguration(String configurationId, String containerId, String deviceId) throws RemoteException {
                // configurationId comes first here, unlike installKnoxConfiguration, where the
                // JSON leads; the Stub takes whichever string comes first as configurationId.
                return call(TRANSACTION_removeKnoxConfiguration, configurationId, containerId, deviceId);
            }

            @Override
            public String startKnoxConfiguration(String configurationId, String containerId, String deviceId) throws RemoteException {
                return call(TRANSACTION_startKnoxConfiguration, configurationId, containerId, deviceId);
            }

            @Override
            public String stopKnoxConfiguration(String configurationId, String containerId, String deviceId) throws RemoteException {
                return call(TRANSACTION_stopKnoxConfiguration, configurationId, containerId, deviceId);
            }

            @Override
            public String getKnoxPolicyMap(String policyLevel, String containerId, String triggerId, String[] excludes) throws RemoteException {
                // Three strings, then the exclusion array, matching the Stub's three readString
                // calls followed by createStringArray.
                return call(TRANSACTION_getKnoxPolicyMap, policyLevel, containerId, triggerId, (Object) excludes);
            }

            @Override
            public String getKnoxActionResult(String containerId, String category, String actionName) throws RemoteException {
                return call(TRANSACTION_getKnoxActionResult, containerId, category, actionName);
            }

            @Override
            public String requestSendLogToServer() throws RemoteException {
                return call(TRANSACTION_requestSendLogToServer);
            }

            @Override
            public String showLog(boolean isShow) throws RemoteException {
                // Crosses as 1 or 0 through the Boolean branch of call.
                return call(TRANSACTION_showLog, isShow);
            }

            @Override
            public String checkAllPermissionsGranted() throws RemoteException {
                return call(TRANSACTION_checkAllPermissionsGranted);
            }

            @Override
            public String checkAllPermissionsGrantedExcludingSms() throws RemoteException {
                return call(TRANSACTION_checkAllPermissionsGrantedExcludingSms);
            }

            @Override
            public String checkAllPermissionsGrantedIncludingSms() throws RemoteException {
                return call(TRANSACTION_checkAllPermissionsGrantedIncludingSms);
            }

            @Override
            public String requestAllPermissions() throws RemoteException {
                return call(TRANSACTION_requestAllPermissions);
            }

            @Override
            public String requestAllPermissionsExcludingSms() throws RemoteException {
                return call(TRANSACTION_requestAllPermissionsExcludingSms);
            }

            @Override
            public String requestAllPermissionsIncludingSms() throws RemoteException {
                return call(TRANSACTION_requestAllPermissionsIncludingSms);
            }

            @Override
            public String setExemptUnnecessaryPermissions(List<String> exemptPermissions) throws RemoteException {
                // The exemption list goes through writeStringList, so its elements must be
                // strings.
                return call(TRANSACTION_setExemptUnnecessaryPermissions, exemptPermissions);
            }

            @Override
            public String isAllPermissionsAndConsentAgreed() throws RemoteException {
                return call(TRANSACTION_isAllPermissionsAndConsentAgreed);
            }

            @Override
            public String getPolicyMap(String policyLevel, String triggerId, String[] excludes) throws RemoteException {
                // The array comes last, after policyLevel and triggerId; a null array arrives at
                // the agent as null.
                return call(TRANSACTION_getPolicyMap, policyLevel, triggerId, (Object) excludes);
            }

            @Override
            public String getActionResult(String policyGroup, String actionName) throws RemoteException {
                return call(TRANSACTION_getActionResult, policyGroup, actionName);
            }

            @Override
            public String setNotificationOption(String notificationOption) throws RemoteException {
                return call(TRANSACTION_setNotificationOption, notificationOption);
            }

            @Override
            public String getProfile() throws RemoteException {
                return call(TRANSACTION_getProfile);
            }

            @Override
            public String requestGetDeviceCommand() throws RemoteException {
                return call(TRANSACTION_requestGetDeviceCommand);
            }

            @Override
            public String requestResetKnoxContainerPassword() throws RemoteException {
                return call(TRANSACTION_requestResetKnoxContainerPassword);
            }

            @Override
            public String requestWorkspaceGetDeviceCommand() throws RemoteException {
                return call(TRANSACTION_requestWorkspaceGetDeviceCommand);
            }

            @Override
            public String getDeviceIdByTenantId(String tenantId) throws RemoteException {
                return call(TRANSACTION_getDeviceIdByTenantId, tenantId);
            }

            @Override
            public String getServerPublicKey(String tenantId) throws RemoteException {
                return call(TRANSACTION_getServerPublicKey, tenantId);
            }

            @Override
            public String resetProvisionInfo(String tenantId) throws RemoteException {
                return call(TRANSACTION_resetProvisionInfo, tenantId);
            }

            @Override
            public String setProvisionInfo(String tenantId, String profileId, String profileDomain, String deviceId, String publicKey) throws RemoteException {
                // Five strings, written and read strictly by position; the Stub passes them to the
                // implementation in this same order.
                return call(TRANSACTION_setProvisionInfo, tenantId, profileId, profileDomain, deviceId, publicKey);
            }

            @Override
            public String refreshFcmToken() throws RemoteException {
                return call(TRANSACTION_refreshFcmToken);
            }

            @Override
            public String setEncryptStorage(String type) throws RemoteException {
                return call(TRANSACTION_setEncryptStorage, type);
            }

            @Override
            public String setPassword() throws RemoteException {
                return call(TRANSACTION_setPassword);
            }

            @Override
            public String getIMEI() throws RemoteException {
                // Like every Proxy method, this blocks the calling thread until the agent's
                // implementation returns its string.
                return call(TRANSACTION_getIMEI);
            }

            @Override
            public String getLine1Number() throws RemoteException {
                return call(TRANSACTION_getLine1Number);
            }

            @Override
            public String getSerial() throws RemoteException {
                return call(TRANSACTION_getSerial);
            }

            @Override
            public String getDeviceInformation(String type) throws RemoteException {
                return call(TRANSACTION_getDeviceInformation, type);
            }

            @Override
            public String getTrigger(String triggerId) throws RemoteException {
                return call(TRANSACTION_getTrigger, triggerId);
            }

            @Override
            public String syncTriggerState() throws RemoteException {
                // Uses the highest code, FIRST_CALL_TRANSACTION + 95 = 96, and, like every
                // no-argument method, sends only the interface token.
                return call(TRANSACTION_syncTriggerState);
            }
        }
    }
}
