/*
 * Each getter builds its object on the first call while holding the ManagerRegistry class lock,
 * keeps it in a public static field, and returns that same object until the field is set back to
 * null, after which the next call builds a fresh one. Because every getter locks the same class
 * object, no two getters run their creation step at the same time. Getters return a supertype or
 * interface, so callers such as EmmBaseActivity cast the result back to the concrete class. The
 * getters at the end of the class are aliases for earlier ones.
 */
package app.registry;

import agent.EmmPolicyCache;
import agent.ini.IniDataFiles;
import app.analytics.AnalyticsReporter;
import app.analytics.HashProvider;
import app.audit.AuditTarget;
import app.audit.LogFacade;
import app.auth2.AccountStore;
import app.auth2.FingerprintHelper;
import app.auth2.SsoLoginHandler;
import app.bind.ConnectionHandler;
import app.callback2.AvailabilityChecker;
import app.callback2.PushManager2;
import config.ConfigLoader;
import app.connection.ServiceConnectionManager;
import crypto.CipherProvider;
import app.data.AppInfoDao;
import app.data.AppInfoSelection;
import app.datasource.AppInfoDataSource;
import app.datasource.SelectionProvider;
import app.device.DeviceAdminChecker;
import app.download.ManagedAppSync;
import app.download.PackageUrlList;
import app.gms.GmsAvailabilityChecker;
import app.manage.ManageDeleteTag;
import app.profile.ClientProfileManager;
import app.provision.ProvisionHelper;
import app.storage.ClientDataValidator;
import app.push.PushRegistrar;
import app.service.AgentService;
import app.task.TaskCallback;

import com.lansabex.emm.client.core.support.sdk.security.CryptoHelper;

/**
 * Lazily created, process-wide shared instances. Field names and the types they hold do not line
 * up; for example getSsoLoginHandler returns the SsoLoginHandler held in agentStore, and
 * getClientProfileManager the ClientProfileManager held in tokenStore. Check the field before
 * renaming or swapping either.
 */
public final class ManagerRegistry {
    /**
     * securityManager and agentManager start null like the other fields and are filled by
     * getCryptoHelper and getAgentManager.
     */
    public static CryptoHelper securityManager;
    public static EmmPolicyCache agentManager;

    public static AccountStore getAccountStore() {
        synchronized (ManagerRegistry.class) {
            if (policyStore == null) {
                policyStore = new AccountStore();
            }
        }
        return policyStore;
    }

    public static AccountStore policyStore = null;

    /**
     * Builds an EmmPolicyCache but returns it as AgentService; getEmmPolicyCache and getAgent
     * return this same object, and EmmBaseActivity casts it to EmmPolicyCache or EmmAgentBase.
     */
    public static AgentService getAgentManager() {
        synchronized (ManagerRegistry.class) {
            if (agentManager == null) {
                agentManager = new EmmPolicyCache();
            }
        }

        return agentManager;
    }

    /**
     * The AppInfoDao in sessionStore is returned through its AppInfoDataSource type.
     */
    public static AppInfoDataSource getAppInfoDao() {
        synchronized (ManagerRegistry.class) {
            if (sessionStore == null) {
                sessionStore = new AppInfoDao();
            }
        }
        return sessionStore;
    }

    public static AppInfoDao sessionStore = null;

    /**
     * The AnalyticsReporter in loginStore is returned as an AuditTarget.
     */
    public static AuditTarget getAnalyticsReporter() {
        synchronized (ManagerRegistry.class) {
            if (loginStore == null) {
                loginStore = new AnalyticsReporter();
            }
        }
        return loginStore;
    }

    public static AnalyticsReporter loginStore = null;

    public static SsoLoginHandler getSsoLoginHandler() {
        synchronized (ManagerRegistry.class) {
            if (agentStore == null) {
                agentStore = new SsoLoginHandler();
            }
        }
        return agentStore;
    }

    public static SsoLoginHandler agentStore = null;

    /**
     * The ConfigLoader lives in containerStore; getConfigLoader, getInstance and getConfigManager
     * all return it, so getInstance yields a ConfigLoader, not a ManagerRegistry.
     */
    public static ConfigLoader getProfileStore() {
        synchronized (ManagerRegistry.class) {
            if (containerStore == null) {
                containerStore = new ConfigLoader();
            }
        }
        return containerStore;
    }

    public static ConfigLoader containerStore = null;

    /**
     * Creates the CryptoHelper from the imported security package and returns it as a
     * CipherProvider.
     */
    public static CipherProvider getCryptoHelper() {
        synchronized (ManagerRegistry.class) {
            if (securityManager == null) {
                securityManager = new CryptoHelper();
            }
        }
        return securityManager;
    }

    public static PackageUrlList getPackageUrlList() {
        synchronized (ManagerRegistry.class) {
            if (profileStore == null) {
                profileStore = new PackageUrlList();
            }
        }
        return profileStore;
    }

    public static PackageUrlList profileStore = null;

    /**
     * The DeviceAdminChecker held in knoxStateStore is the one ServiceProviderFactory asks
     * isPushConfigured when choosing a registrar.
     */
    public static DeviceAdminChecker getDeviceAdminChecker() {
        synchronized (ManagerRegistry.class) {
            if (knoxStateStore == null) {
                knoxStateStore = new DeviceAdminChecker();
            }
        }
        return knoxStateStore;
    }

    public static DeviceAdminChecker knoxStateStore = null;

    public static FingerprintHelper getFingerprintHelper() {
        synchronized (ManagerRegistry.class) {
            if (certificateStore == null) {
                certificateStore = new FingerprintHelper();
            }
        }
        return certificateStore;
    }

    public static FingerprintHelper certificateStore = null;

    /**
     * Returns a GmsAvailabilityChecker as an AvailabilityChecker; getGmsChecker is its alias.
     */
    public static AvailabilityChecker getSyncStore() {
        synchronized (ManagerRegistry.class) {
            if (syncStore == null) {
                syncStore = new GmsAvailabilityChecker();
            }
        }
        return syncStore;
    }

    public static GmsAvailabilityChecker syncStore = null;

    public static IniDataFiles getIniDataFiles() {
        synchronized (ManagerRegistry.class) {
            if (deviceStore == null) {
                deviceStore = new IniDataFiles();
            }
        }
        return deviceStore;
    }

    public static IniDataFiles deviceStore = null;

    /**
     * A ServiceConnectionManager held in updateStore, returned as a ConnectionHandler.
     */
    public static ConnectionHandler getServiceConnectionManager() {
        synchronized (ManagerRegistry.class) {
            if (updateStore == null) {
                updateStore =  new ServiceConnectionManager();
            }
        }
        return updateStore;
    }

    public static ServiceConnectionManager updateStore = null;

    /**
     * A ManagedAppSync held in serverStore, returned as a TaskCallback.
     */
    public static TaskCallback getManagedAppSync() {
        synchronized (ManagerRegistry.class) {
            if (serverStore == null) {
                serverStore = new ManagedAppSync();
            }
        }
        return serverStore;
    }

    public static ManagedAppSync serverStore = null;

    /**
     * A HashProvider held in notificationStore, returned as a LogFacade; getHashProvider is its
     * alias.
     */
    public static LogFacade getScreenLockStore() {
        synchronized (ManagerRegistry.class) {
            if (notificationStore == null) {
                notificationStore = new HashProvider();
            }
        }
        return notificationStore;
    }

    public static HashProvider notificationStore = null;

    /**
     * An AppInfoSelection held in bindingStore, returned as a SelectionProvider.
     */
    public static SelectionProvider getAppInfoSelection() {
        synchronized (ManagerRegistry.class) {
            if (bindingStore == null) {
                bindingStore = new AppInfoSelection();
            }
        }
        return bindingStore;
    }

    public static AppInfoSelection bindingStore = null;

    /**
     * The ClientProfileManager in tokenStore is returned as a ManageDeleteTag.
     * getClientProfileManager, getProfileManager and getProfileStorage return it too, and
     * EmmBaseActivity casts it back to ClientProfileManager.
     */
    public static ManageDeleteTag getLogStore() {
        synchronized (ManagerRegistry.class) {
            if (tokenStore == null) {
                tokenStore = new ClientProfileManager();
            }
        }
        return tokenStore;
    }

    public static ClientProfileManager tokenStore = null;

    /**
     * A ProvisionHelper held in reportStore, which is declared further down; getProvisionHelper is
     * its alias.
     */
    public static ProvisionHelper getCertificateStore() {
        synchronized (ManagerRegistry.class) {
            if (reportStore == null) {
                reportStore = new ProvisionHelper();
            }
        }
        return reportStore;
    }

    /**
     * A PushRegistrar held in screenLockStore, returned as a PushManager2.
     */
    public static PushManager2 getPushRegistrar() {
        synchronized (ManagerRegistry.class) {
            if (screenLockStore == null) {
                screenLockStore = new PushRegistrar();
            }
        }
        return screenLockStore;
    }

    public static PushRegistrar screenLockStore = null;

    public static ProvisionHelper reportStore = null;

    // The names the callers use for the getters above.
    public static ClientDataValidator clientDataValidator = null;

    /**
     * Alias of getAccountStore; both return the AccountStore held in policyStore.
     */
    public static AccountStore getAccountManager() {
        return getAccountStore();
    }

    public static ManageDeleteTag getClientProfileManager() {
        return getLogStore();
    }

    public static ManageDeleteTag getProfileManager() {
        return getLogStore();
    }

    public static ManageDeleteTag getProfileStorage() {
        return getLogStore();
    }

    public static AgentService getEmmPolicyCache() {
        return getAgentManager();
    }

    public static AgentService getAgent() {
        return getAgentManager();
    }

    public static ProvisionHelper getProvisionHelper() {
        return getCertificateStore();
    }

    public static LogFacade getHashProvider() {
        return getScreenLockStore();
    }

    public static AvailabilityChecker getGmsChecker() {
        return getSyncStore();
    }

    public static ConfigLoader getConfigLoader() {
        return getProfileStore();
    }

    public static ConfigLoader getInstance() {
        return getProfileStore();
    }

    public static ConfigLoader getConfigManager() {
        return getProfileStore();
    }
}
