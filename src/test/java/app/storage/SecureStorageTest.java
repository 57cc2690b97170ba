/*
 * Writes values of several types and a file through the shared SecureStorage. It then drops the
 * cached instance so getSharedInstance builds a new one, which must read everything back from
 * storage. The test inspects the raw preferences map and the mapped file to check that neither
 * names nor contents appear in plain text. It also checks that removed keys and deleted files stay
 * absent after the rebuild.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import app.naming.FileNameMapper;
import app.registry.SharedInstanceCache;
import app.util.AppContextHolder;

/** The encrypted store keeps what it is given across a restart of the store (a new SecureStorage). */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    @Before
    public void deviceKey() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The store and the status policies are process-wide; each test starts a new process.
        app.registry.SharedInstanceCache.weakInstanceCache = null;
        app.registry.SelectableProviderCache.weakProviderCache = null;
    }

    /**
     * Clearing weakInstanceCache makes the next getSharedInstance build a new SecureStorage, which
     * has to load from storage rather than from memory.
     */
    private static SecureStorage restart() {
        SharedInstanceCache.weakInstanceCache = null;
        return SharedInstanceCache.getSharedInstance();
    }

    @Test
    public void valuesAndFilesSurviveARestartEncrypted() {
        SecureStorage store = SharedInstanceCache.getSharedInstance();
        store.putString("TENANT_ID", "tenant-7");
        store.putBoolean("IS_MULTI_TENANT", true);
        // putInt2 takes the value before the key, while putLong2 below takes the key first.
        store.putInt2(102, "LOGON_STATUS");
        store.putLong2("LOGON_BANNED_TIME", 1234567890123L);
        store.writeBytes("profile.dat", "{\"EMM\":{}}".getBytes(StandardCharsets.UTF_8), true);

        SecureStorage again = restart();
        assertEquals("tenant-7", again.getString("TENANT_ID"));
        assertTrue(again.getBoolean("IS_MULTI_TENANT"));
        // The int and the long are read back through prefs with -1 as the default, so a missing
        // entry would fail the assert.
        assertEquals(102, again.prefs.getInt("LOGON_STATUS", -1));
        assertEquals(1234567890123L, again.prefs.getLong("LOGON_BANNED_TIME", -1));
        assertArrayEquals("{\"EMM\":{}}".getBytes(StandardCharsets.UTF_8), again.readBytes("profile.dat"));

        // Neither the key nor the value is kept in the clear.
        String raw = again.prefs.preferences.getAll().toString();
        // The toString of the raw map is searched for both the key text and the value text.
        assertFalse(raw.contains("TENANT_ID"));
        assertFalse(raw.contains("tenant-7"));
        // FileNameMapper.map gives the name used on disk, so the file is found without relying on
        // the plain name.
        File file = new File(AppContextHolder.context.getFilesDir(), FileNameMapper.map("profile.dat"));
        assertTrue(file.exists());
        // The text "EMM" would show up here if the JSON had been written as it was given.
        assertFalse(new String(app.util.FileUtils.readFileBytes(file), StandardCharsets.UTF_8).contains("EMM"));
    }

    @Test
    public void removedKeysAndDeletedFilesStayGone() {
        SecureStorage store = SharedInstanceCache.getSharedInstance();
        store.putString("USER_ID", "u1");
        store.writeBytes("employee.dat", "x".getBytes(StandardCharsets.UTF_8), false);
        store.remove("USER_ID");
        SecureStorage.deleteFile("employee.dat");

        SecureStorage again = restart();
        // A removed key reads as null after the rebuild.
        assertNull(again.getString("USER_ID"));
        // A deleted file reads as an empty array, not null.
        assertEquals(0, again.readBytes("employee.dat").length);
    }
}
