/*
 * Implements the client-service interface that other apps call through this Binder stub, answering
 * status, license, policy, server-info and single-sign-on queries and forwarding HTTP requests.
 * Each method first logs the caller's package through the provider. Most then read the logon
 * status source (provider 0) and the screen-lock status source (provider 1) from
 * SelectableProviderCache. Data queries answer only while the logon status is 100; otherwise they
 * return the string EMM_SSO_SIGN_OFF, null or a negative code. Account, profile and configuration
 * data come from ManagerRegistry. Callback lists and the result handler belong to the provider
 * passed to the constructor, which HttpRequestCallback also reaches through this stub.
 */
package app.clientservice;

import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.lansabex.emm.client.ui.service.ClientServiceProvider;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientService;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceCallback;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceLocalCallback;
import com.lansabex.emm.sdk.core.local.clientservice.SeedData;
import com.lansabex.emm.sdk.core.local.clientservice.StorageInfo;

import app.auth2.AccountStore;
import agent.EmmAgentBase;
import logging.Logger2;
import app.device.DeviceInfo;
import app.device.OwnerInfo;
import app.http.HttpRequestHelper;
import app.model2.DevicePolicy;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import emm.client.request.ServiceRequest;
import app.server.ServerInfo;
import sdk.status.SdkStatusSource;
import app.util.AppContextHolder;
import app.util.PackageUtils;

import unnamed.DeviceIdentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientServiceStub extends IEMMClientService.Stub {

    /**
     * Owns the caller logging, the two callback lists and the handler that HttpRequestCallback
     * posts HTTP results to.
     */
    public final ClientServiceProvider provider;

    public ClientServiceStub(ClientServiceProvider provider) {
        this.provider = provider;
    }

    /**
     * Acts only when the logon status is 100. It reads the lock timeout for the current user type
     * and refuses with a RemoteException when logonSource.isEnabled(0) holds. Otherwise it
     * deactivates the logon source, and also the screen-lock source when isEnabled(lockTimeout) is
     * false. Any other status is only logged. The RemoteException is rethrown so the remote caller
     * receives it; every other exception, including a NullPointerException from a missing source
     * or profile, is logged and the call returns normally.
     */
    @Override
    public final void extendScreenLockTimeout() throws RemoteException {
        ClientServiceProvider.logCallerPackageName(this.provider, "extendScreenLockTimeout");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        SdkStatusSource screenLockSource = SelectableProviderCache.getSelectableProvider(1);

        try {
            DevicePolicy clientProfile = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();

            if (100 == logonSource.getStatus()) {
                int lockTimeout = clientProfile.getScreenLockComplexity().getLockTimeout(app.util.DeviceInfo.isSecondaryUser());

                if (logonSource.isEnabled(0)) {
                    throw new RemoteException("Error, please make sure that EMM Client signed in.");
                }
                logonSource.setActive(false);
                if (!screenLockSource.isEnabled(lockTimeout)) {
                    screenLockSource.setActive(false);
                }
                return;
            }
            Logger2.error(ClientServiceProvider.class, false, "extendScreenLockTimeout",
                    "Error, please make sure that EMM Client signed in.");

        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            Logger2.error(ClientServiceProvider.class, false, "extendScreenLockTimeout", Log.getStackTraceString(e));
        }
    }

    /**
     * Returns a SeedData built from null whatever the argument; no seed is looked up.
     */
    @Override
    public final SeedData getAppSeed(String paramString) {
        ClientServiceProvider.logCallerPackageName(this.provider, "getAppSeed");
        return new SeedData(null);
    }

    /**
     * Reports the version name of this app's own package, not the caller's.
     */
    @Override
    public final String getClientVersion() {
        ClientServiceProvider.logCallerPackageName(this.provider, "getClientVersion");
        return PackageUtils.getVersionName(AppContextHolder.appContext.getPackageName());
    }

    @Override
    public final SeedData getCommunicationSeed() {
        ClientServiceProvider.logCallerPackageName(this.provider, "getCommunicationSeed");
        return new SeedData(null);
    }

    /**
     * Returns the raw logon status, or 101 when no logon source is registered; unlike
     * getLogonStatus it ignores the screen-lock state.
     */
    @Override
    public final int getDeviceLockStatus() {
        ClientServiceProvider.logCallerPackageName(this.provider, "getDeviceLockStatus");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null) {
            return logonSource.getStatus();
        }
        Logger2.error(ClientServiceProvider.class, false, "getDeviceLockStatus", "EMM Client is not logon, now.");
        return 101;
    }

    /**
     * Answers one named item, but only while the logon status is 100; otherwise it returns the
     * sentinel EMM_SSO_SIGN_OFF rather than null. Keys are matched exactly and case-sensitively.
     * EMM_FAMILY and any unknown key both return null, the latter with an error log, so the return
     * value alone cannot tell them apart.
     */
    @Override
    public final String getEMMInfo(String paramString) throws RemoteException {
        ClientServiceProvider.logCallerPackageName(this.provider, "getEMMInfo");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null && 100 == logonSource.getStatus()) {
            if ("EMM_LICENSE".equals(paramString)) {
                return ManagerRegistry.getAccountManager().getDeviceLicense();
            }
            if ("MDM_POLICY".equals(paramString)) {
                try {
                    // Agent failures become a RemoteException carrying the stack trace, so the
                    // remote caller sees the error instead of a null answer.
                    return ((EmmAgentBase) ManagerRegistry.getAgent()).buildAgentInfoJson();
                } catch (Exception e) {
                    Logger2.error(ClientServiceProvider.class, false, "getEMMInfo", Log.getStackTraceString(e));
                    throw new RemoteException("EMMAgentLibException : " + Log.getStackTraceString(e));
                }
            }
            if ("EMM_POLICY".equals(paramString)) {
                // Delegates to queryPolicy, which repeats the logon check and logs the caller
                // again under its own method name.
                return this.queryPolicy();
            }
            if ("EMM_INFO".equals(paramString)) {
                String deviceId = DeviceIdentity.get();
                String accountId = ManagerRegistry.getAccountManager().getAccountStore().getId();
                DeviceInfo deviceInfo = ManagerRegistry.getConfigLoader().getProfile().deviceInfo;
                OwnerInfo ownerInfo = ManagerRegistry.getConfigLoader().getProfile().ownerInfo;
                OwnerInfo secondaryOwnerInfo = ManagerRegistry.getConfigLoader().getProfile().secondaryOwnerInfo;
                // Builds the same record as queryServerInfo, except that the primary owner id and
                // name are filled in here instead of left blank. The port is turned into a string,
                // and the twelfth argument is always empty.
                ServerInfo serverInfo = new ServerInfo(deviceInfo.address, deviceInfo.name, deviceInfo.type, deviceId,
                        deviceInfo.protocol, deviceInfo.path, Integer.toString(deviceInfo.port), deviceInfo.contextPath,
                        ownerInfo.id, ownerInfo.name, accountId, "", secondaryOwnerInfo.id, secondaryOwnerInfo.name);
                Gson gson = new Gson();
                String json;
                try {
                    // A serialization failure yields an empty string, which is also what the info
                    // log then shows.
                    json = gson.toJson(serverInfo);
                } catch (Exception e) {
                    Logger2.error(ClientServiceProvider.class, false, "getEMMInfo", Log.getStackTraceString(e));
                    json = "";
                }
                Logger2.info(ClientServiceProvider.class, false, "getEMMInfo", "ServerInfo : " + json);
                return json;
            }
            if ("EMM_FIPS_MODE".equals(paramString)) {
                // FIPS mode is always reported as the string false.
                return Boolean.toString(false);
            }
            if ("EMM_FAMILY".equals(paramString)) {
                return null;
            }
            if ("EMM_USER_HOMEPAGENBOOKMARK".equals(paramString)) {
                return ManagerRegistry.getAccountManager().getHomepageBookmark();
            }
            Logger2.error(ClientServiceProvider.class, false, "getEMMInfo",
                    "Could not find data that matches key : " + paramString);
            return null;
        }

        Logger2.error(ClientServiceProvider.class, false, "getEMMInfo",
                "Error, please make sure that EMM Client is running.");
        return "EMM_SSO_SIGN_OFF";
    }

    /**
     * Unsupported: logs an error and always returns null, ignoring the argument.
     */
    @Override
    public final String getINIFile(String paramString) {
        ClientServiceProvider.logCallerPackageName(this.provider, "getINIFile");
        Logger2.logError("Error, Cannot not support this api.");
        return null;
    }

    /**
     * Returns 101 when no logon source exists; otherwise the logon status, unless the screen-lock
     * check below replaces it.
     */
    @Override
    public final int getLogonStatus() {
        ClientServiceProvider.logCallerPackageName(this.provider, "getLogonStatus");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null) {
            SdkStatusSource screenLockSource = SelectableProviderCache.getSelectableProvider(1);
            // A locked-out screen lock counts as signed off
            if (screenLockSource != null && screenLockSource.getStatus() == 13) {
                return 101;
            }
            return logonSource.getStatus();
        }

        Logger2.error(ClientServiceProvider.class, false, "getLogonStatus", "EMM Client is not logon, now.");
        return 101;
    }

    /**
     * Translates the screen-lock source's status into the codes reported to callers. This happens
     * only when a logon source exists and its status is not 101; otherwise, and on any exception,
     * the result is -100052. A missing screen-lock source gives -100053.
     */
    @Override
    public final int getScreenLockStatus() {
        ClientServiceProvider.logCallerPackageName(this.provider, "getScreenLockStatus");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null && logonSource.getStatus() != 101) {
            try {
                DevicePolicy clientProfile = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
                SdkStatusSource screenLockSource = SelectableProviderCache.getSelectableProvider(1);
                if (screenLockSource != null) {
                    // Map the internal screen lock state to the SDK status codes
                    int status = screenLockSource.getStatus();
                    // Status 12 depends on the profile's lock timeout for the current user type.
                    // For example, a timeout of 5 gives -100053 and a timeout of 0 gives 10.
                    if (12 == status) {
                        if (clientProfile.getScreenLockComplexity().getLockTimeout(app.util.DeviceInfo.isSecondaryUser()) > 0) {
                            return -100053;
                        }
                        return 10;
                    }
                    if (13 == status) {
                        return -100052;
                    }
                    // 14 becomes 11; every other status, including 10 and 11, is returned
                    // unchanged.
                    return 14 == status ? 11 : status;
                }
                return -100053;
            } catch (Exception e) {
                Logger2.error(ClientServiceProvider.class, false, "getScreenLockStatus", Log.getStackTraceString(e));
                return -100052;
            }
        }

        Logger2.error(ClientServiceProvider.class, false, "getScreenLockStatus",
                "Error, please make sure that EMM Client is running.");
        return -100052;
    }

    /**
     * Returns fixed values; nothing is measured on the device.
     */
    @Override
    public final StorageInfo getStorageInfo() {
        ClientServiceProvider.logCallerPackageName(this.provider, "getStorageInfo");
        return new StorageInfo("", "", 0, 52428800L);
    }

    /**
     * Hands the caller's request to the HTTP helper and returns at once. The outcome arrives later
     * through HttpRequestCallback, which posts it to the provider's handler. All arguments,
     * including the send data, are written to the log line.
     */
    @Override
    public final void performHttpRequest(String serviceName, int tag, String sendData, String requestTime) {
        ClientServiceProvider.logCallerPackageName(this.provider, "performHttpRequest");
        ServiceRequest request = (ServiceRequest) HttpRequestHelper.createRequest(9);
        Logger2.log("performHttpRequest() : " + serviceName + " " + tag + " " + sendData + " " + requestTime);
        request.serviceName = serviceName;
        request.requestParameter = sendData;
        // The request time, send data and tag are kept in static fields of the provider, not in
        // the request. HttpRequestCallback reads them back when the request completes and copies
        // them into the result bundle, so the bundle carries whatever the most recent call stored.
        ClientServiceProvider.cachedPackageName = requestTime;
        ClientServiceProvider.cachedVersionName = sendData;
        ClientServiceProvider.clientState = tag;
        HttpRequestHelper.execute(request, new HttpRequestCallback(this, request), ClientServiceProvider.CLIENT_SERVICE_KEY);
    }

    /**
     * Returns the device license while the logon status is 100, otherwise the sentinel
     * EMM_SSO_SIGN_OFF.
     */
    @Override
    public final String queryDeviceLicense() {
        ClientServiceProvider.logCallerPackageName(this.provider, "queryDeviceLicense");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null && 100 == logonSource.getStatus()) {
            return ManagerRegistry.getAccountManager().getDeviceLicense();
        }
        Logger2.error(ClientServiceProvider.class, false, "queryDeviceLicense",
                "Error, please make sure that EMM Client is running.");
        return "EMM_SSO_SIGN_OFF";
    }

    /**
     * While the logon status is 100, returns the client profile as JSON; ensureProfileLoaded runs
     * first, so profileJson is read after the load attempt. Otherwise returns EMM_SSO_SIGN_OFF.
     */
    @Override
    public final String queryPolicy() {
        ClientServiceProvider.logCallerPackageName(this.provider, "queryPolicy");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null && 100 == logonSource.getStatus()) {
            ClientProfileManager clientProfileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
            clientProfileManager.ensureProfileLoaded();
            return clientProfileManager.profileJson;
        }

        Logger2.error(ClientServiceProvider.class, false, "queryPolicy",
                "Error, please make sure that EMM Client is running.");
        return "EMM_SSO_SIGN_OFF";
    }

    /**
     * Resolves each requested key to a string and collects the results in a new map. An empty list
     * gives an empty map, and a repeated key keeps only its last value. When the logon status is
     * not 100 the result is null rather than an empty map. Elements are used as strings, so a
     * non-string element fails with ClassCastException.
     */
    @Override
    public final Map querySSO(List list) {
        ClientServiceProvider.logCallerPackageName(this.provider, "querySSO");
        HashMap map = new HashMap<>();
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource != null && 100 == logonSource.getStatus()) {
            for (String key : (List<String>) list) {
                String value;
                // deviceId, tenantId and BASIndexPage come from the device identity, the shared
                // cache and the config profile. Every other key except enableMobileMail and
                // securityCamera is read from the account's stored XML.
                if ("deviceId".equals(key)) {
                    value = DeviceIdentity.get();
                } else if ("tenantId".equals(key)) {
                    value = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
                } else if ("BASIndexPage".equals(key)) {
                    value = ManagerRegistry.getConfigLoader().getProfile().basIndexPage;
                } else if (!"enableMobileMail".equals(key) && !"securityCamera".equals(key)) {
                    value = ManagerRegistry.getAccountManager().getXmlValue(key);
                } else {
                    AccountStore accountManager = ManagerRegistry.getAccountManager();
                    // The user meta is loaded only when the account store does not already hold
                    // it.
                    if (accountManager.userMeta == null) {
                        accountManager.loadUserMeta();
                    }
                    // Fall back to the stored XML value when the user meta data is unavailable
                    value = accountManager.userMeta != null
                            ? "enableMobileMail".equals(key) ? accountManager.userMeta.getMobileMail()
                                    : "securityCamera".equals(key) ? accountManager.userMeta.getSecurityCamera() : null
                            : accountManager.getXmlValue(key);
                }
                map.put(key, value);
            }
            return map;
        }

        Logger2.error(ClientServiceProvider.class, false, "querySSO", "Error, please make sure that EMM Client is running.");
        return null;
    }

    /**
     * Serializes the server record with Gson while the logon status is 100. The owner id and name
     * are left empty here, unlike in the EMM_INFO branch of getEMMInfo. Returns EMM_SSO_SIGN_OFF
     * when not signed in and an empty string if serialization throws.
     */
    @Override
    public final String queryServerInfo() {
        ClientServiceProvider.logCallerPackageName(this.provider, "queryServerInfo");
        SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
        if (logonSource == null || 100 != logonSource.getStatus()) {
            Logger2.error(ClientServiceProvider.class, false, "queryServerInfo",
                    "Error, please make sure that EMM Client is running.");
            return "EMM_SSO_SIGN_OFF";
        }
        String deviceId = DeviceIdentity.get();
        String accountId = ManagerRegistry.getAccountManager().getAccountStore().getId();
        DeviceInfo deviceInfo = ManagerRegistry.getConfigLoader().getProfile().deviceInfo;
        OwnerInfo secondaryOwnerInfo = ManagerRegistry.getConfigLoader().getProfile().secondaryOwnerInfo;
        ServerInfo serverInfo = new ServerInfo(deviceInfo.address, deviceInfo.name, deviceInfo.type, deviceId,
                deviceInfo.protocol, deviceInfo.path, Integer.toString(deviceInfo.port), deviceInfo.contextPath, "", "",
                accountId, "", secondaryOwnerInfo.id, secondaryOwnerInfo.name);
        Gson gson = new Gson();

        try {
            return gson.toJson(serverInfo);
        } catch (Exception e) {
            Logger2.error(ClientServiceProvider.class, false, "queryServerInfo", Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Adds the callback to the provider's app callback list. registerLocalCallback uses the
     * separate service callback list, so each unregister method only undoes its own register
     * method.
     */
    @Override
    public final void registerCallback(IEMMClientServiceCallback paramIEMMClientServiceCallback) {
        ClientServiceProvider provider = this.provider;
        ClientServiceProvider.logCallerPackageName(provider, "registerCallback");
        provider.appCallbacks.register(paramIEMMClientServiceCallback);

    }

    @Override
    public final void registerLocalCallback(IEMMClientServiceLocalCallback paramIEMMClientServiceLocalCallback) {
        ClientServiceProvider provider = this.provider;
        ClientServiceProvider.logCallerPackageName(provider, "registerLocalCallback");
        provider.serviceCallbacks.register(paramIEMMClientServiceLocalCallback);
    }

    /**
     * A null callback is ignored instead of being passed to the list.
     */
    @Override
    public final void unRegisterCallback(IEMMClientServiceCallback paramIEMMClientServiceCallback) {
        ClientServiceProvider provider = this.provider;
        ClientServiceProvider.logCallerPackageName(provider, "unRegisterCallback");
        if (null != paramIEMMClientServiceCallback) {
            provider.appCallbacks.unregister(paramIEMMClientServiceCallback);
        }
    }

    @Override
    public final void unRegisterLocalCallback(IEMMClientServiceLocalCallback paramIEMMClientServiceLocalCallback) {
        ClientServiceProvider provider = this.provider;
        ClientServiceProvider.logCallerPackageName(provider, "unRegisterLocalCallback");
        if (null != paramIEMMClientServiceLocalCallback) {
            provider.serviceCallbacks.unregister(paramIEMMClientServiceLocalCallback);
        }
    }

    /**
     * Checks a screen-lock password and returns 0 on success, the number of attempts left or -1
     * after a wrong password, or a negative error code. It needs logon status 100 and a loaded
     * client profile; otherwise it returns -100052, which is also returned on any exception. The
     * password is verified before the screen-lock status is examined.
     */
    @Override
    public final int verifyScreenLockPassword(String paramString) {
        ClientServiceProvider.logCallerPackageName(this.provider, "verifyScreenLockPassword");
        int remainingDefault = 0;
        try {
            DevicePolicy clientProfile = ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).getClientProfile();
            SdkStatusSource logonSource = SelectableProviderCache.getSelectableProvider(0);
            SdkStatusSource screenLockSource = SelectableProviderCache.getSelectableProvider(1);
            if (logonSource == null || 100 != logonSource.getStatus() || clientProfile == null) {
                Logger2.error(ClientServiceProvider.class, false, "verifyScreenLockPassword",
                        "Error, please make sure that EMM Client is running.");
                return -100052;
            }
            if (screenLockSource != null) {
                ManagerRegistry.getAccountManager();
                boolean verified = AccountStore.verifyPassword(paramString);
                int status = screenLockSource.getStatus();
                // In status 11 a wrong password is recorded through setOption(14, false). Once
                // isSupported reports the profile's attempt limit as reached, the user is signed
                // out and -1 is returned.
                if (11 == screenLockSource.getStatus()) {
                    if (!verified) {
                        screenLockSource.setOption(14, false);
                        int maxFailedAttempts = clientProfile.getScreenLockComplexity().getMaxFailedAttempts();
                        if (screenLockSource.isSupported(maxFailedAttempts)) {
                            // Too many failed attempts: sign the user out
                            if (app.util.DeviceInfo.isSecondaryUser()) {
                                ManagerRegistry.getAccountManager();
                                AccountStore.savePassword(null);
                                ManagerRegistry.getAccountManager().saveAuthentication(null);
                                ManagerRegistry.getAccountManager().saveEmployeeData(null);
                                SharedInstanceCache.getSharedInstance().putString("USER_NAME", null);
                                screenLockSource.setOption(12, false);
                                logonSource.setOption(101, true);
                            } else {
                                logonSource.setOption(101, false);
                                screenLockSource.setOption(12, false);
                            }
                            return -1;
                        }
                        // Below the limit the result is the attempts left; for example, 5 allowed
                        // with a count of 2 gives 3. A negative difference is reported as 0.
                        int remaining = maxFailedAttempts - screenLockSource.getCount();
                        return remaining >= 0 ? remaining : remainingDefault;
                    }
                    // A correct password in status 11 reactivates the screen-lock source and moves
                    // it to option 10, then falls through to the success return.
                    screenLockSource.setActive(true);
                    screenLockSource.setOption(10, false);
                } else if (12 == status) {
                    if (clientProfile.getScreenLockComplexity().getLockTimeout(app.util.DeviceInfo.isSecondaryUser()) > 0) {
                        return -100053;
                    }
                } else if (10 == status && !verified) {
                    return -100056;
                }
            }
        } catch (Exception e) {
            Logger2.error(ClientServiceProvider.class, false, "verifyScreenLockPassword", Log.getStackTraceString(e));
            return -100052;
        }

        Logger2.debug(ClientServiceProvider.class, false, "verifyScreenLockPassword", "ScreenLock password is verified.");
        return 0;
    }
}
