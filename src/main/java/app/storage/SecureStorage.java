/*
 * Stores settings as preferences with hashed keys and encrypted values through EncryptingEditor,
 * and whole files as encrypted text under the app files directory. Each settings write builds a
 * fresh EncryptingEditor and commits it at once, so every call is persisted synchronously on its
 * own. File reads, writes and deletes lock on the class object, so they run one at a time across
 * all instances. The file cipher is security provider 1, and the preferences come from a
 * TypedListener built on the given or the application context. The later public methods forward to
 * the put, get, remove, read and write methods.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import crypto.CryptoService;
import logging.Logger2;
import app.naming.FileNameMapper;
import app.registry.SecurityProviderFactory;
import app.util.AppContextHolder;
import app.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Encrypted preferences and file storage.
 */
public final class SecureStorage {

    public static void deleteFile(String name) {
        // This is the same class lock used by readBytes and writeBytes, so a delete cannot
        // interleave with a read or a write. The log records whether delete returned true.
        synchronized (SecureStorage.class) {
            File file = new File(AppContextHolder.context.getFilesDir(), FileNameMapper.map(name));
            if (file.exists()) {
                Logger2.info(SecureStorage.class, true, name + " is deleted. " + file.delete());
            }
        }
    }

    public final TypedListener prefs;
    /**
     * Cipher for file contents, taken from provider 1 in both constructors.
     */
    public final CryptoService cache;

    public SecureStorage() {
        this.cache = SecurityProviderFactory.getSecurityProvider(1);
        // This constructor relies on AppContextHolder.context being set first.
        this.prefs = new TypedListener(AppContextHolder.context);
    }

    public SecureStorage(Context context) {
        this.cache = SecurityProviderFactory.getSecurityProvider(1);
        this.prefs = new TypedListener(context);
    }

    public final void clearLegacyKeys() {
        ArrayList<String> removeKeys = new ArrayList<>();
        removeKeys.add("LOGIN_STATUS");
        removeKeys.add("SCREEN_LOCK_STATUS");
        removeKeys.add("LOGON_LAST_CHECK_TIME");
        removeKeys.add("LOGON_STATUS");
        removeKeys.add("LOGON_BANNED_TIME");
        removeKeys.add("LOGON_FAILED_COUNT");
        removeKeys.add("PREVIOUS_USER_ID");
        removeKeys.add("PREVIOUS_PIN_CODE");
        removeKeys.add("NEED_TO_CHANGE_TEMPORARY_PASSWORD");
        removeKeys.add("IS_USE_FINGER_PRINT");
        removeKeys.add("SCREEN_LOCK_PASSWORD");
        removeKeys.add("SCREEN_LOCK_STATUS");
        removeKeys.add("SCREEN_LOCK_LAST_CHECK_TIME");
        removeKeys.add("UNLOCK_SCREEN_TRY_COUNT");
        removeKeys.add("USE_M_MAIL");
        removeKeys.add("USE_SECURE_CAMERA");
        removeKeys.add("USER_NAME");
        removeKeys.add("KNOX_MOBILE_ENROLLMENT");
        removeKeys.add("UNIVERSAL_MDM_CLIENT");
        removeKeys.add("CUSTOM_MODE");
        removeKeys.add("TENANT_TYPE");
        removeKeys.add("TENANT_ID");
        removeKeys.add("PREPROVISIONED");
        removeKeys.add("IS_MULTI_TENANT");
        removeKeys.add("USER_INPUT_SERVER_IP");
        removeKeys.add("USER_INPUT_SERVER_PORT");
        removeKeys.add("INIT_ACCESS_INFO");
        removeKeys.add("CERTIFICATE_ALIAS_KEY");
        removeKeys.add("MIGRATED");
        removeKeys.add("PROVISION_MIGRATION_COMPLETED");
        removeKeys.add("IS_CONTAINER_ONLY_MODE_KEY");
        removeKeys.add("IS_WRITE_DATA_COMPLETED_KEY");
        removeKeys.add("KNOX_CONTAINER_ID_KEY");
        removeKeys.add("KNOX_CONTAINER_NAME_KEY");
        removeKeys.add("IS_ALREADY_GUIDE_MESSAGE_SHOW_KEY");
        removeKeys.add("IS_USE_NEW_PROTOCOL_KEY");
        removeKeys.add("DoNotShowAlertIssue17");
        removeKeys.add("DoNotShowAlertIssue18");
        removeKeys.add("DoNotShowAlertIssue19");
        removeKeys.add("DoNotShowAlertIssue20");
        removeKeys.add("DoNotShowAlertIssue21");
        removeKeys.add("DoNotShowAlertIssue22");
        removeKeys.add("DoNotShowAlertIssue23");
        removeKeys.add("DoNotShowAlertIssue24");
        removeKeys.add("NOTICE_DATA");
        removeKeys.add("NOTICE_UPDATED");
        removeKeys.add("DoNotShowBottomAlertMessage");
        removeKeys.add("APP_UPDATED");
        // Adds the keys PAGE 0 through PAGE 5.
        for (int i = 0; i < 6; i++) {
            removeKeys.add("PAGE " + i);
        }
        removeKeys.add("DEFAULT_VIEW_ITEMS_VERSION");
        removeKeys.add("GCM_TOKEN");
        removeKeys.add("IS_EMM_PUSH");
        removeKeys.add("PUSH_TOKEN");
        removeKeys.add("LAST_CLIENT_PROFILE_REQUEST");
        removeKeys.add("APP_TUNNEL_RESULT_CODE");
        removeKeys.add("DoNotShowAlertIssue");
        removeKeys.add("DoNotShowBottomAlertMessage");
        removeKeys.add("LAST_NOTICE_REQUEST");
        removeKeys.add("NOTICE_DATA");
        removeKeys.add("NOTICE_UPDATED");
        removeKeys.add("SERVICE_DESK_EMAIL");
        removeKeys.add("SERVICE_DESK_PHONE");
        removeKeys.add("PRIVACY_POLICY");
        removeKeys.add("TERMS_OF_USE");
        removeKeys.add("EU_COUNTRY");
        removeKeys.add("EULA");
        removeKeys.add("NEED_TO_CONSENT_TERMS_AND_POLICIES");
        removeKeys.add("TERMS_AND_POLICES_ID");
        removeKeys.add("SUB_PRIVACY_POLICY");
        removeKeys.add("USER_ID");
        removeKeys.add("MOBILE_ID");
        removeKeys.add("SMART_SWITCH_RESTORED_DATA");
        // Each key is removed with its own editor and commit. A key listed twice is simply removed
        // again.
        Iterator<String> it = removeKeys.iterator();
        while (it.hasNext()) {
            removeKey(it.next());
        }
    }

    public final boolean getBoolean(String key) {
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }

    public final String getString(String key) {
        // A missing key reads as null.
        return prefs.getString(key, null);
    }

    /**
     * The arguments come value first, then key; the int is stored as its decimal string.
     */
    public final void putInt2(int value, String key) {
        new EncryptingEditor(prefs).putInt(key, value).commit();
    }

    public final void putLong2(String key, long value) {
        new EncryptingEditor(prefs).putLong(key, value).commit();
    }

    public final void putString2(String key, String value) {
        new EncryptingEditor(prefs).putString(key, value).commit();
    }

    public final void putBoolean2(String key, boolean value) {
        new EncryptingEditor(prefs).putBoolean(key, value).commit();
    }

    public final byte[] readBytes(String fileName) {
        synchronized (SecureStorage.class) {
            File file = new File(AppContextHolder.context.getFilesDir(), FileNameMapper.map(fileName));
            // A missing file yields an empty array, not null. The whole file is read as text and
            // decrypted in one piece, and both String conversions use the platform default
            // charset.
            if (file.exists()) {
                String data = new String(FileUtils.readFileBytes(file));
                String plain = cache.decrypt(data);
                return plain.getBytes();
            }
            return new byte[0];
        }
    }

    public final void removeKey(String key) {
        TypedListener prefsManager = prefs;
        // Removal goes through EncryptingEditor, so the key is hashed the same way as when it was
        // written.
        new EncryptingEditor(prefsManager).remove(key).commit();
    }

    /**
     * If useCurrentVersion is true, the content is encrypted with encryptWithTable, keyed by the
     * file name; otherwise plain encrypt is used.
     */
    public final void writeBytes(String fileName, byte[] data, boolean useCurrentVersion) {
        synchronized (SecureStorage.class) {
            Writer fw = null;
            BufferedWriter bw = null;
            try {
                File file = new File(AppContextHolder.context.getFilesDir(), FileNameMapper.map(fileName));
                // FileWriter truncates the file before encryption runs, so a failure during
                // encryption leaves the file empty.
                fw = new FileWriter(file);
                bw = new BufferedWriter(fw, 8192);
                String content = new String(data);
                String encrypted = useCurrentVersion
                        ? cache.encryptWithTable(fileName, content)
                        : cache.encrypt(content);
                bw.write(encrypted);
            } catch (Exception e) {
                // Failures are only logged; callers get no signal that the write did not happen.
                Logger2.error(SecureStorage.class, true, Log.getStackTraceString(e));
            } finally {
                // The buffered writer is closed first so that its buffer is flushed into fw before
                // fw is closed.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        Logger2.error(SecureStorage.class, true, Log.getStackTraceString(e));
                    }
                }
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        Logger2.error(SecureStorage.class, true, Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    // The names the callers use for the members above.
    public final void putString(String key, String value) {
        putString2(key, value);
    }

    public final void saveString(String key, String value) {
        putString2(key, value);
    }

    /**
     * putBoolean, setBoolean and putBooleanValue all store through putBoolean2 in the same way.
     */
    public final void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public final void setBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public final void putBooleanValue(String key, boolean value) {
        putBoolean2(key, value);
    }

    /**
     * Stores true only; clearing the flag needs remove or a put with false.
     */
    public final void setFlag(String key) {
        putBoolean2(key, true);
    }

    public final void putLong(String key, long value) {
        putLong2(key, value);
    }

    /**
     * get, getValue and getStringValue all return the result of getString.
     */
    public final String get(String key) {
        return getString(key);
    }

    public final String getValue(String key) {
        return getString(key);
    }

    public final String getStringValue(String key) {
        return getString(key);
    }

    public final boolean getBooleanValue(String key) {
        return getBoolean(key);
    }

    public final void remove(String key) {
        removeKey(key);
    }

    public final byte[] readFile(String fileName) {
        return readBytes(fileName);
    }

    public final void writeFile(String fileName, byte[] data, boolean useCurrentVersion) {
        writeBytes(fileName, data, useCurrentVersion);
    }

    /**
     * Drops every stored preference (the files stay).
     */
    public final void clear() {
        // Goes to the backing preferences directly, without EncryptingEditor, because clearing
        // every entry names no key to hash.
        prefs.preferences.edit().clear().commit();
    }
}
