/*
 * Checks six stored data files at startup and re-saves those not stored with AES/CBC/PKCS5Padding.
 * validateClientData calls validateFile on each file in a fixed order. validateFile throws when a
 * file's content does not look like json or xml; otherwise it passes the file to migrateFile. Each
 * failure is logged and answered with migrateFile. That method re-encrypts the file or, failing
 * that, saves its crypto table entry. If any file failed, the cached configs, account data and
 * profile are cleared and reloaded, and the hash and analytics state is reloaded too.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import app.audit.AuditTarget;
import app.audit.LogFacade;
import app.auth2.AccountStore;
import config.ConfigLoader;
import app.analytics.AnalyticsReporter;
import app.analytics.HashProvider;
import logging.Logger2;
import app.naming.FileNameMapper;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.AppContextHolder;

import com.lansabex.emm.client.core.support.sdk.security.CryptoHelper;

import unnamed.StringUtils;

import java.io.File;

/**
 * Startup integrity checks for stored client data files.
 */
public final class ClientDataValidator {

    /**
     * Re-saves the file with the current algorithm. If that fails and the
     * stored data still reads as plain json or xml, the crypto table entry is
     * saved instead.
     */
    public static void migrateFile(String fileName, String fileType) {
        // Reads through CryptoHelper and writes back with the third argument true. An exception
        // from either step lands in the fallback below.
        try {
            byte[] value = ((CryptoHelper) ManagerRegistry.getCryptoHelper()).readEncryptedFile(fileName);
            SharedInstanceCache.getSharedInstance().writeBytes(fileName, value, true);
            Logger2.infoAt(AccountStore.class, false, "restoreData", "The file is saved by new algorithm. ".concat(fileName));
        } catch (Exception e) {
            Logger2.error(AccountStore.class, true, StringUtils.concatBuilder(fileName, "\n").append(Log.getStackTraceString(e)).toString());
            byte[] bytes;
            try {
                // If this second read also fails, the error is logged and the method returns
                // without touching the crypto table.
                bytes = SharedInstanceCache.getSharedInstance().readBytes(fileName);
            } catch (Exception e2) {
                Logger2.error(AccountStore.class, true, StringUtils.concatBuilder(fileName, "\n").append(Log.getStackTraceString(e2)).toString());
                return;
            }
            String str = new String(bytes).trim();
            // Example: a trimmed json value of {"a":1} passes. A fileType other than json or xml
            // always returns at the xml check.
            if ("json".equals(fileType)) {
                if (!str.startsWith("{\"") || !str.endsWith("}")) {
                    return;
                }
            } else if (!"xml".equals(fileType) || !str.startsWith("<?xml") || !str.endsWith("</rss>")) {
                return;
            }
            ((CryptoHelper) ManagerRegistry.getCryptoHelper()).saveCryptoTable(fileName);
        }
    }

    public static void validateClientData() {
        Logger2.infoAt(ClientDataValidator.class, false, "validateClientData", "Start to check the client data.");
        boolean needsReload = false;
        // Each file is checked in its own try, so one bad file does not stop the checks on the
        // rest.
        try {
            validateFile("server_configs.dat", "xml");
        } catch (Exception e) {
            Logger2.errorAt(ClientDataValidator.class, false, "validateClientData", Log.getStackTraceString(e));
            migrateFile("server_configs.dat", "xml");
            needsReload = true;
        }
        try {
            validateFile("provision.dat", "json");
        } catch (Exception e2) {
            Logger2.errorAt(ClientDataValidator.class, false, "validateClientData", Log.getStackTraceString(e2));
            migrateFile("provision.dat", "json");
            needsReload = true;
        }
        try {
            validateFile("authentication.dat", "json");
        } catch (Exception e3) {
            Logger2.errorAt(ClientDataValidator.class, false, "validateClientData", Log.getStackTraceString(e3));
            migrateFile("authentication.dat", "json");
            needsReload = true;
        }
        try {
            validateFile("employee.dat", "xml");
        } catch (Exception e4) {
            Logger2.errorAt(ClientDataValidator.class, false, "validateClientData", Log.getStackTraceString(e4));
            migrateFile("employee.dat", "xml");
            needsReload = true;
        }
        try {
            validateFile("user_meta.dat", "json");
        } catch (Exception e5) {
            Logger2.errorAt(ClientDataValidator.class, false, "validateClientData", Log.getStackTraceString(e5));
            migrateFile("user_meta.dat", "json");
            needsReload = true;
        }
        // profile.dat comes last. If it passes and nothing failed earlier, the method returns with
        // no reload. If it fails, control falls through to the reload without needsReload being
        // set.
        try {
            validateFile("profile.dat", "json");
            if (!needsReload) {
                return;
            }
        } catch (Exception e6) {
            Logger2.errorAt(ClientDataValidator.class, false, "validateClientData", Log.getStackTraceString(e6));
            migrateFile("profile.dat", "json");
        }
        // Drop the cached data so that it is loaded again from the files.
        ConfigLoader configLoader = ManagerRegistry.getConfigLoader();
        // Each field is cleared right before its matching load call. The order is configs,
        // authentication, provision, user preference, employee data, profile, then hash and
        // analytics state.
        configLoader.configs = null;
        configLoader.loadConfigs();
        AccountStore accountStore = ManagerRegistry.getAccountStore();
        accountStore.authInfo = null;
        accountStore.getAuthentication();
        accountStore.provisionInfo = null;
        accountStore.getProvision();
        accountStore.userMeta = null;
        accountStore.getUserPreference();
        accountStore.xmlValues = null;
        accountStore.loadEmployeeData();
        ClientProfileManager clientProfileManager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
        clientProfileManager.profileJson = null;
        clientProfileManager.loadProfile();
        LogFacade logFacade = ManagerRegistry.getHashProvider();
        Context context = AppContextHolder.context;
        ((HashProvider) logFacade).reload(context);
        AuditTarget auditTarget = ManagerRegistry.getAnalyticsReporter();
        Context context2 = AppContextHolder.context;
        ((AnalyticsReporter) auditTarget).refresh(context2);
    }

    /**
     * Skips missing files and files already stored with AES/CBC/PKCS5Padding.
     * Throws when the stored data does not read as plain json or xml;
     * otherwise re-saves the file.
     */
    public static void validateFile(String fileName, String fileType) {
        // Existence is checked on the mapped name under the app files directory.
        if (!new File(AppContextHolder.context.getFilesDir(), FileNameMapper.map(fileName)).exists()) {
            Logger2.infoAt(AccountStore.class, false, "validateJson", fileName.concat(" is not exists."));
            return;
        }
        if ("AES/CBC/PKCS5Padding".equals(((CryptoHelper) ManagerRegistry.getCryptoHelper()).getAlgorithmByTable(fileName))) {
            Logger2.infoAt(AccountStore.class, false, "validateJson", "This file do not need to check validation. ".concat(fileName));
            return;
        }
        // new String uses the platform default charset. trim lets leading or trailing whitespace
        // pass the shape check.
        byte[] bytes = SharedInstanceCache.getSharedInstance().readBytes(fileName);
        String str = new String(bytes).trim();
        if ("json".equals(fileType)) {
            if (!str.startsWith("{\"") || !str.endsWith("}")) {
                throw new IllegalArgumentException("Invalid data.".concat(fileName));
            }
        } else if (!str.startsWith("<?xml") || !str.endsWith("</rss>")) {
            throw new IllegalArgumentException("Invalid data.".concat(fileName));
        }
        // A file whose content passes the shape check is handed to migrateFile straight away.
        migrateFile(fileName, fileType);
    }
}
