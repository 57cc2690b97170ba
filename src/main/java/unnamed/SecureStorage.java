/*
 * Keeps one process-wide store in the app's private files directory and works with it only through
 * reflection, looking up class and method names by index through EMMSSO.substring. One of the five
 * static init methods must run first: each builds the singleton, sets initialized, and opens one
 * or more store objects on paths built from fileBaseName. initAndCleanup and initAndMigrate also
 * open older stores and call syncLoop, which lists a source's entries and moves each through
 * copyEntry, readBytes and writeBytes into the target, then closes the source and deletes its
 * file. Once init succeeds, getInstance returns the singleton and loadValue, writeEntry, hasEntry
 * and removeEntry act on mainStore. getStorageState and cleanupStaleFiles inspect and tidy the
 * files before an init is chosen.
 */
package unnamed;

import android.content.Context;

import com.lansabex.emm.sdk.core.apis.common.EMMSecurityManagerException;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Instances come only from the init methods, so at most one live store setup exists per process at
 * a time.
 */
public class SecureStorage {

	/**
	 * Guards every init method: it is set true before setup starts, so a second init call returns
	 * false, and it goes back to false only when setup throws. getInstance returns null while it
	 * is false.
	 */
	private static boolean initialized = false;
	/**
	 * Replaced by each init call that passes the initialized check, even if that call's setup
	 * later fails.
	 */
	private static SecureStorage instance = null;

	/**
	 * Passed as the first argument of EMMSSO.substring in the static block and initAndCleanup,
	 * where other lookups pass the literal instead.
	 */
	private static final String blankA = "";
	private static final String blankB = "";
	private static final String blankC = "";
	private static final String blankD = "";
	private static final String blankE = "";
	private static final String blankF = "";

	/**
	 * These path parts are set once when the class loads. Any init given a non-null customName
	 * overwrites fileBaseName for the rest of the process, which also changes the paths that
	 * getStorageState and cleanupStaleFiles check later.
	 */
	private static String dataSuffix;
	private static String fileBaseName;
	private static String altFileName;
	private static String tempSuffix;

	static {
		// If a lookup throws, the fields assigned before it keep their values and the rest stay
		// null.
		try {
			dataSuffix = EMMSSO.substring(blankA, 57);
			fileBaseName = EMMSSO.substring(blankB, 95);
			altFileName = EMMSSO.substring(blankC, 25);
			tempSuffix = EMMSSO.substring("", 68);
		} catch (DecodeException ex) {
		}
	}

	private Context context;
	/**
	 * Target of all public entry operations after init.
	 */
	private Object mainStore = null;
	/**
	 * Filled only by initAndMigrate, as the first source in its two-step copy.
	 */
	private Object dirStore = null;
	/**
	 * Source store for the copy into mainStore in both migrating inits.
	 */
	private Object altStore = null;

	private SecureStorage() {}

	// 1: main file present, 4: alternate file present, 2: suffixed file present, 3: none, 0: decode failure
	public static long getStorageState(final Context ctx) {
		// The checks run in order, so the main file wins: with both the main and the alternate
		// file present the result is 1, not 4. A result of 4 is the hint value that makes
		// initAndMigrate use altFileName.
		try {
			if (new File(ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName).exists()) {
				return 1L;
			}

			if (new File(ctx.getFilesDir().getAbsolutePath() + File.separator + altFileName).exists()) {
				return 4L;
			}

			// The suffixed file is reported only when neither of the other two files exists.
			if (new File(ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring("", 9)).exists()) {
				return 2L;
			}

			return 3L;
		} catch (DecodeException ex) {
			return 0L;
		}
	}

	/**
	 * Removes side files that lie next to a main or alternate file, and returns true on every
	 * path. The results of the delete calls are not checked.
	 */
	public static boolean cleanupStaleFiles(final Context ctx) {
		String mainPath = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName;
		String temp2Path = ctx.getFilesDir().getAbsolutePath() + File.separator + altFileName;
		String temp3Path = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring("", 30);
		String lockSuffixPath = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring("", 11);

		File mainFile = new File(mainPath);
		File temp3File = new File(temp3Path);
		File lockSuffix = new File(lockSuffixPath);
		File temp2File = new File(temp2Path);

		// With the main file present, both suffixed files go. The alternate-file branch below does
		// the same.
		if (mainFile.exists()) {
			if (temp3File.exists()) {
				temp3File.delete();
			}
			if (lockSuffix.exists()) {
				lockSuffix.delete();
			}
		} else if (temp2File.exists()) {
			if (temp3File.exists()) {
				temp3File.delete();
			}
			if (lockSuffix.exists()) {
				lockSuffix.delete();
			}
		} else if (temp3File.exists() && lockSuffix.exists()) {
			lockSuffix.delete();
		}

		return true;
	}

	/**
	 * Opens mainStore with backupPassword and altStore with password, each on fileBaseName plus
	 * its own suffix. Each store gets a string path, a key, two long settings (5 and 0) and then
	 * two no-argument calls. It then copies altStore into mainStore. Returns false if an init
	 * already ran or any step throws.
	 */
	public static boolean initAndCleanup(final Context ctx, final String password, final String backupPassword, final String customName) {
		if (initialized) {
			return false;
		}

		instance = new SecureStorage();
		instance.context = ctx;
		initialized = true;

		try {
			// customName is applied before any path is built, so every path below uses it.
			if (customName != null)
				fileBaseName = customName;

			String mainPath = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring("", 105);
			String temp2Path = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring(blankD, 118);

			File temp2File = new File(temp2Path);

			Class<?> storageCls = Class.forName(EMMSSO.substring(blankE, 103));
			Constructor<?> ctor = storageCls.getConstructor();
			instance.mainStore = ctor.newInstance();
			storageCls.getMethod(EMMSSO.substring("", 82), String.class).invoke(instance.mainStore, mainPath);
			storageCls.getMethod(EMMSSO.substring("", 117), String.class).invoke(instance.mainStore, backupPassword);
			storageCls.getMethod(EMMSSO.substring("", 100), Long.TYPE).invoke(instance.mainStore, 5L);
			storageCls.getMethod(EMMSSO.substring("", 57), Long.TYPE).invoke(instance.mainStore, 0L);
			storageCls.getMethod(EMMSSO.substring("", 116)).invoke(instance.mainStore);
			storageCls.getMethod(EMMSSO.substring("", 53)).invoke(instance.mainStore);

			Class<?> bakMgrCls = Class.forName(EMMSSO.substring(blankF, 59));
			ctor = bakMgrCls.getConstructor();
			instance.altStore = ctor.newInstance();
			bakMgrCls.getMethod(EMMSSO.substring("", 7), String.class).invoke(instance.altStore, temp2Path);
			bakMgrCls.getMethod(EMMSSO.substring("", 97), String.class).invoke(instance.altStore, password);
			bakMgrCls.getMethod(EMMSSO.substring("", 93), Long.TYPE).invoke(instance.altStore, 5L);
			bakMgrCls.getMethod(EMMSSO.substring("", 55), Long.TYPE).invoke(instance.altStore, 0L);
			bakMgrCls.getMethod(EMMSSO.substring("", 105)).invoke(instance.altStore);
			bakMgrCls.getMethod(EMMSSO.substring("", 70)).invoke(instance.altStore);

			// When syncLoop returns false, altStore stays open and its file stays on disk.
			if (instance.syncLoop(instance.altStore, instance.mainStore)) {
				instance.closeHandle(instance.altStore);
				temp2File.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			initialized = false;
			return false;
		}

		try {
			// The 200 ms pause runs only after a successful setup. An interrupt is printed and the
			// method still returns true.
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * hint picks the base path: 4, the value getStorageState returns for the alternate file, uses
	 * altFileName, and any other value uses fileBaseName. Three stores are opened. mainStore sits
	 * at the base path plus one suffix with backupPassword. altStore sits at temp3Path with
	 * password. dirStore sits at the base path itself with password and a first long setting of 1
	 * instead of 5.
	 */
	public static boolean initAndMigrate(final Context ctx, final String password, final String backupPassword, final String customName, final long hint) {
		if (initialized) {
			return false;
		}

		instance = new SecureStorage();
		instance.context = ctx;
		initialized = true;

		try {
			if (customName != null)
				fileBaseName = customName;

			String mainPath;
			if (hint == 4L) {
				mainPath = ctx.getFilesDir().getAbsolutePath() + File.separator + altFileName;
			} else {
				mainPath = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName;
			}

			String temp3Path = mainPath + EMMSSO.substring("", 21);
			String crcAuxPath = mainPath + EMMSSO.substring("", 57);

			File mainFile = new File(mainPath);
			File temp3File = new File(temp3Path);

			Class<?> storageCls = Class.forName(EMMSSO.substring("", 68));
			Constructor<?> ctor = storageCls.getConstructor();
			instance.mainStore = ctor.newInstance();
			storageCls.getMethod(EMMSSO.substring("", 114), String.class).invoke(instance.mainStore, crcAuxPath);
			storageCls.getMethod(EMMSSO.substring("", 13), String.class).invoke(instance.mainStore, backupPassword);
			storageCls.getMethod(EMMSSO.substring("", 43), Long.TYPE).invoke(instance.mainStore, 5L);
			storageCls.getMethod(EMMSSO.substring("", 38), Long.TYPE).invoke(instance.mainStore, 0L);
			storageCls.getMethod(EMMSSO.substring("", 18)).invoke(instance.mainStore);
			storageCls.getMethod(EMMSSO.substring("", 95)).invoke(instance.mainStore);

			Class<?> dirMgrCls = Class.forName(EMMSSO.substring("", 65));
			ctor = dirMgrCls.getConstructor();
			instance.altStore = ctor.newInstance();
			dirMgrCls.getMethod(EMMSSO.substring("", 103), String.class).invoke(instance.altStore, temp3Path);
			dirMgrCls.getMethod(EMMSSO.substring("", 20), String.class).invoke(instance.altStore, password);
			dirMgrCls.getMethod(EMMSSO.substring("", 77), Long.TYPE).invoke(instance.altStore, 5L);
			dirMgrCls.getMethod(EMMSSO.substring("", 69), Long.TYPE).invoke(instance.altStore, 0L);
			dirMgrCls.getMethod(EMMSSO.substring("", 34)).invoke(instance.altStore);
			dirMgrCls.getMethod(EMMSSO.substring("", 123)).invoke(instance.altStore);

			Class<?> bakMgrCls = Class.forName(EMMSSO.substring("", 46));
			ctor = bakMgrCls.getConstructor();
			instance.dirStore = ctor.newInstance();
			bakMgrCls.getMethod(EMMSSO.substring("", 74), String.class).invoke(instance.dirStore, mainPath);
			bakMgrCls.getMethod(EMMSSO.substring("", 23), String.class).invoke(instance.dirStore, password);
			bakMgrCls.getMethod(EMMSSO.substring("", 64), Long.TYPE).invoke(instance.dirStore, 1L);
			bakMgrCls.getMethod(EMMSSO.substring("", 5), Long.TYPE).invoke(instance.dirStore, 0L);
			bakMgrCls.getMethod(EMMSSO.substring("", 5)).invoke(instance.dirStore);
			bakMgrCls.getMethod(EMMSSO.substring("", 4)).invoke(instance.dirStore);

			// Data moves in two steps, dirStore to altStore and then altStore to mainStore. Each
			// successful step closes its source and deletes that source's file.
			if (instance.syncLoop(instance.dirStore, instance.altStore)) {
				instance.closeHandle(instance.dirStore);
				mainFile.delete();
			}
			// This step runs even when the first one returned false, so altStore may hold only
			// part of dirStore's entries when it is copied.
			if (instance.syncLoop(instance.altStore, instance.mainStore)) {
				instance.closeHandle(instance.altStore);
				temp3File.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			initialized = false;
			return false;
		}

		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Opens a single store directly at fileBaseName with encKey and long settings 1 and 0. Nothing
	 * is migrated.
	 */
	public static boolean initLocal(final Context ctx, final String encKey, final String customName) {
		if (initialized) {
			return false;
		}

		instance = new SecureStorage();
		instance.context = ctx;
		initialized = true;

		try {
			if (customName != null)
				fileBaseName = customName;

			String path = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName;

			Class<?> cls = Class.forName(EMMSSO.substring("", 126));
			Constructor<?> ctor = cls.getConstructor();
			instance.mainStore = ctor.newInstance();
			cls.getMethod(EMMSSO.substring("", 76), String.class).invoke(instance.mainStore, path);
			cls.getMethod(EMMSSO.substring("", 75), String.class).invoke(instance.mainStore, encKey);
			cls.getMethod(EMMSSO.substring("", 83), Long.TYPE).invoke(instance.mainStore, 1L);
			cls.getMethod(EMMSSO.substring("", 98), Long.TYPE).invoke(instance.mainStore, 0L);
			cls.getMethod(EMMSSO.substring("", 106)).invoke(instance.mainStore);
			cls.getMethod(EMMSSO.substring("", 49)).invoke(instance.mainStore);
		} catch (Exception ex) {
			ex.printStackTrace();
			initialized = false;
			return false;
		}

		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Opens a single store at fileBaseName plus a suffix, keyed by signature, with long settings 5
	 * and 0.
	 */
	public static boolean initProvider(final Context ctx, final String signature, final String customName) {
		if (initialized) {
			return false;
		}

		instance = new SecureStorage();
		instance.context = ctx;
		initialized = true;

		try {
			if (customName != null)
				fileBaseName = customName;

			String path = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring("", 49);

			Class<?> cls = Class.forName(EMMSSO.substring("", 29));
			Constructor<?> ctor = cls.getConstructor();
			instance.mainStore = ctor.newInstance();
			cls.getMethod(EMMSSO.substring("", 79), String.class).invoke(instance.mainStore, path);
			cls.getMethod(EMMSSO.substring("", 83), String.class).invoke(instance.mainStore, signature);
			cls.getMethod(EMMSSO.substring("", 12), Long.TYPE).invoke(instance.mainStore, 5L);
			cls.getMethod(EMMSSO.substring("", 98), Long.TYPE).invoke(instance.mainStore, 0L);
			cls.getMethod(EMMSSO.substring("", 6)).invoke(instance.mainStore);
			cls.getMethod(EMMSSO.substring("", 50)).invoke(instance.mainStore);
		} catch (Exception ex) {
			ex.printStackTrace();
			initialized = false;
			return false;
		}

		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Same as initProvider with a different suffix and class, plus one boolean setter called with
	 * true before the two closing no-argument calls.
	 */
	public static boolean initWithFlag(final Context ctx, final String encKey, final String customName) {
		if (initialized) {
			return false;
		}

		instance = new SecureStorage();
		instance.context = ctx;
		initialized = true;

		try {
			if (customName != null)
				fileBaseName = customName;

			String path = ctx.getFilesDir().getAbsolutePath() + File.separator + fileBaseName + EMMSSO.substring("", 4);

			Class<?> cls = Class.forName(EMMSSO.substring("", 43));
			Constructor<?> ctor = cls.getConstructor();
			instance.mainStore = ctor.newInstance();
			cls.getMethod(EMMSSO.substring("", 5), String.class).invoke(instance.mainStore, path);
			cls.getMethod(EMMSSO.substring("", 41), String.class).invoke(instance.mainStore, encKey);
			cls.getMethod(EMMSSO.substring("", 22), Long.TYPE).invoke(instance.mainStore, 5L);
			cls.getMethod(EMMSSO.substring("", 13), Long.TYPE).invoke(instance.mainStore, 0L);
			cls.getMethod(EMMSSO.substring("", 61), Boolean.TYPE).invoke(instance.mainStore, true);
			cls.getMethod(EMMSSO.substring("", 75)).invoke(instance.mainStore);
			cls.getMethod(EMMSSO.substring("", 58)).invoke(instance.mainStore);
		} catch (Exception ex) {
			ex.printStackTrace();
			initialized = false;
			return false;
		}

		try {
			Thread.sleep(200L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Opens a write handle on mainStore for a fixed looked-up name, writes the bytes of another
	 * looked-up string at offset 0, and makes two no-argument calls on the handle. It then calls a
	 * method on mainStore with the same name.
	 */
	private static void finalizeStore(final SecureStorage store) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		try {
			Class<?> cls = Class.forName(EMMSSO.substring("", 43));
			Class<?> asCls = Class.forName(EMMSSO.substring("", 39));

			String path2 = EMMSSO.substring("", 73);
			Constructor<?> ctor = cls.getConstructor(store.mainStore.getClass(), String.class, String.class, Boolean.TYPE);
			// The fourth constructor argument is TRUE wherever a handle is opened to read
			// (loadValue, hasEntry, readBytes) and FALSE wherever one is opened to write
			// (writeEntry, writeBytes, this method).
			Object ptf2 = ctor.newInstance(store.mainStore, path2, "", Boolean.FALSE);
			String keyWord = EMMSSO.substring("", 21);
			byte[] keyData = keyWord.getBytes();
			cls.getMethod(EMMSSO.substring("", 66), Long.TYPE, keyData.getClass()).invoke(ptf2, 0, keyData);
			cls.getMethod(EMMSSO.substring("", 118)).invoke(ptf2);
			cls.getMethod(EMMSSO.substring("", 79)).invoke(ptf2);
			asCls.getMethod(EMMSSO.substring("", 85), String.class).invoke(store.mainStore, path2);
		} catch (DecodeException ex) {
		}
	}

	// Copies every entry enumerated from source into target.
	private final boolean syncLoop(final Object source, final Object target) throws ClassNotFoundException {
		// Starts a listing on source, which fills batchCtl, using a looked-up pattern and the
		// values 3 and 15.
		Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 74));
		Object batchCtl = null;
		Class<?> keyEntryCls = null;
		Class<?> partCls = null;

		try {
			String glob = EMMSSO.substring("", 63);
			keyEntryCls = Class.forName(EMMSSO.substring("", 55));
			batchCtl = keyEntryCls.getConstructor().newInstance();

			partCls = Class.forName(EMMSSO.substring("", 119));
			boolean batchRes = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 70), partCls, String.class, Long.TYPE, Long.TYPE).invoke(source, batchCtl, glob, 3L, 15L);

			// A listing that does not start means there is nothing to copy, so the caller treats
			// the source as done and may delete it.
			if (true != batchRes) {
				return true;
			}
		} catch (Exception ex) {
			return false;
		}

		try {
			boolean hasMore = true;
			// Each pass reads the current entry's name from batchCtl, advances the listing, then
			// copies the named entry. hasMore therefore shows whether another entry follows, while
			// the copy uses the name already captured. The first failed copy stops the loop with
			// false.
			while (hasMore) {
				try {
					Object entryPtr = keyEntryCls.getMethod(EMMSSO.substring("", 56)).invoke(batchCtl);
					String keyName = (String) keyEntryCls.getMethod(EMMSSO.substring("", 79)).invoke(entryPtr);

					hasMore = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 108), partCls).invoke(source, batchCtl);
					if (!this.copyEntry(source, target, keyName + "")) {
						return false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Returns null before any init succeeds and after a failed init, since a failure resets
	 * initialized.
	 */
	public static SecureStorage getInstance() {
		try {
			return initialized ? instance : null;
		} catch (DecodeException ex) {
			return null;
		}
	}

	/**
	 * Uses the static instance rather than this, so it acts on the current singleton whichever
	 * object it is called on. If k exists, it makes one keyed call, opens a read handle, asks for
	 * the length, reads that many bytes and wraps them in a ValueBlob. Returns null when k is
	 * absent.
	 */
	public ValueBlob loadValue(final String k) throws EMMSecurityManagerException {
		try {
			Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 79));
			Class<?> asCls = Class.forName(EMMSSO.substring("", 112));

			boolean ex = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 61), String.class).invoke(instance.mainStore, k);
			if (ex) {
				sourceStoreCls.getMethod(EMMSSO.substring("", 49), String.class).invoke(instance.mainStore, k);

				Constructor<?> ctor = asCls.getConstructor(instance.mainStore.getClass(), String.class, String.class, Boolean.TYPE);
				Object ptf2 = ctor.newInstance(instance.mainStore, k, "", Boolean.TRUE);

				long dlen = (Long) asCls.getMethod(EMMSSO.substring("", 115)).invoke(ptf2);
				byte[] bl = (byte[]) asCls.getMethod(EMMSSO.substring("", 119), Long.TYPE).invoke(ptf2, dlen);
				asCls.getMethod(EMMSSO.substring("", 115)).invoke(ptf2);

				// Decodes with the platform default charset, matching the getBytes call in
				// writeEntry.
				String der = new String(bl);
				return new ValueBlob(der);
			}
		} catch (Exception ex) {
			// Every failure, including a lookup or reflection error, reaches the caller as
			// EMMSecurityManagerException.
			throw new EMMSecurityManagerException(ex);
		}

		return null;
	}

	/**
	 * Never overwrites: it returns false if k already exists in mainStore. Otherwise it serializes
	 * ValueBlob(_v, d) to a string, writes its default-charset bytes at offset 0 through a write
	 * handle, and makes two no-argument calls on the handle.
	 */
	public boolean writeEntry(final String k, final short[] _v, final long d) throws EMMSecurityManagerException {
		try {
			Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 67));
			Class<?> asCls = Class.forName(EMMSSO.substring("", 110));

			boolean exist = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 60), String.class).invoke(instance.mainStore, k);
			if (exist)
				return false;

			Constructor<?> ctor = asCls.getConstructor(instance.mainStore.getClass(), String.class, String.class, Boolean.TYPE);
			Object ptf2 = ctor.newInstance(instance.mainStore, k, "", Boolean.FALSE);
			String skr = new ValueBlob(_v, d).toString();
			byte[] keyData = skr.getBytes();

			long cz = (Long) asCls.getMethod(EMMSSO.substring("", 52), Long.TYPE, keyData.getClass()).invoke(ptf2, 0, keyData);
			asCls.getMethod(EMMSSO.substring("", 114)).invoke(ptf2);
			asCls.getMethod(EMMSSO.substring("", 48)).invoke(ptf2);
		} catch (Exception ex) {
			throw new EMMSecurityManagerException(ex);
		}

		return true;
	}

	/**
	 * True only when k exists and a read handle reports a length above zero. An entry that exists
	 * but is empty gives false, as does a missing one.
	 */
	public boolean hasEntry(final String k) throws EMMSecurityManagerException {
		try {
			Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 34));
			Class<?> asCls = Class.forName(EMMSSO.substring("", 25));

			boolean exist = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 5), String.class).invoke(instance.mainStore, k);
			if (exist) {
				Constructor<?> ctor = asCls.getConstructor(instance.mainStore.getClass(), String.class, String.class, Boolean.TYPE);
				Object ptf2 = ctor.newInstance(instance.mainStore, k, "", Boolean.TRUE);
				long cz = (Long) asCls.getMethod(EMMSSO.substring("", 79)).invoke(ptf2);
				asCls.getMethod(EMMSSO.substring("", 45)).invoke(ptf2);
				return cz > 0L;
			}
		} catch (Exception ex) {
			throw new EMMSecurityManagerException(ex);
		}

		return false;
	}

	/**
	 * Returns true only when k existed and the removal call ran; a missing key gives false with no
	 * call made.
	 */
	public boolean removeEntry(final String k) throws EMMSecurityManagerException {
		try {
			Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 39));
			boolean exist = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 104), String.class).invoke(instance.mainStore, k);
			if (exist) {
				sourceStoreCls.getMethod(EMMSSO.substring("", 18), String.class).invoke(instance.mainStore, k);
				return true;
			}
		} catch (Exception ex) {
			throw new EMMSecurityManagerException(ex);
		}

		return false;
	}

	/**
	 * Writes v under k into the given store only if k is absent there. Exceptions are printed and
	 * give false.
	 */
	private final boolean writeBytes(final Object source, final String k, final byte[] v) {
		try {
			Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 102));
			Class<?> asCls = Class.forName(EMMSSO.substring("", 77));
			boolean exist = (Boolean) sourceStoreCls.getMethod(EMMSSO.substring("", 2), String.class).invoke(source, k);
			if (!exist) {
				Constructor<?> ctor = asCls.getConstructor(source.getClass(), String.class, String.class, Boolean.TYPE);
				Object ptf2 = ctor.newInstance(source, k, "", Boolean.FALSE);
				asCls.getMethod(EMMSSO.substring("", 37), Long.TYPE, v.getClass()).invoke(ptf2, 0, v);
				asCls.getMethod(EMMSSO.substring("", 24)).invoke(ptf2);
				asCls.getMethod(EMMSSO.substring("", 90)).invoke(ptf2);
			}
			// An entry the target already holds counts as copied.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Calls the same one-argument method m on source before reading and on target after writing.
	 * The target result is cast to Long and dropped; if that call throws, the catch below still
	 * returns the write result already in ret. Exceptions from the call on source reach syncLoop,
	 * whose inner catch returns false.
	 */
	private final boolean copyEntry(final Object source, final Object target, final String k) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class<?> storeCls = Class.forName(EMMSSO.substring("", 6));
		boolean ret = false;
		Method m = storeCls.getMethod(EMMSSO.substring("", 91), String.class);
		m.invoke(source, k);

		try {
			byte[] v = readBytes(source, k);
			// Only null fails the copy. An empty array from an empty source entry is passed to
			// writeBytes and written as an empty entry.
			if (v == null) {
				return false;
			}

			ret = this.writeBytes(target, k, v);
			((Long) m.invoke(target, k)).longValue();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Opens a read handle on source for k and asks for its length. For example, a length of 12
	 * reads 12 bytes, makes one no-argument call on the handle and returns them. A length of zero
	 * or below gives an empty array, and a DecodeException gives null.
	 */
	private final byte[] readBytes(final Object source, final String k) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		try {
			Class<?> sourceStoreCls = Class.forName(EMMSSO.substring("", 74));
			Constructor<?> ctor = sourceStoreCls.getConstructor(source.getClass(), String.class, String.class, Boolean.TYPE);
			Object ptf2 = ctor.newInstance(source, k, "", Boolean.TRUE);

			long dlen = (Long) sourceStoreCls.getMethod(EMMSSO.substring("", 121)).invoke(ptf2);
			if (dlen > 0) {
				byte[] bl = (byte[]) sourceStoreCls.getMethod(EMMSSO.substring("", 87), Long.TYPE).invoke(ptf2, dlen);
				sourceStoreCls.getMethod(EMMSSO.substring("", 87)).invoke(ptf2);
				return bl;
			}
		} catch (DecodeException ex) {
			return null;
		}

		return new byte[0];
	}

	/**
	 * Makes one no-argument call on a store. The migrating inits call it on a source after a
	 * successful syncLoop and before deleting that source's file.
	 */
	private final void closeHandle(final Object source) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class<?> sourceStoreCls = null;
		try {
			sourceStoreCls = Class.forName(EMMSSO.substring("", 74));
			sourceStoreCls.getMethod(EMMSSO.substring("", 126)).invoke(source);
		} catch (DecodeException ex) {
		}
	}

}
