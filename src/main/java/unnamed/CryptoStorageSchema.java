/*
 * Shared constants naming a security database, its columns, entry type codes and default values.
 */
package unnamed;

public class CryptoStorageSchema {
    /**
     * The entry type codes take the distinct values 1 to 6 in a different order from their
     * declarations, so compare against the constants, not by position.
     */
    public static final int ENTRY_TYPE_SALT = 1;
    public static final int ENTRY_TYPE_KEY = 5;
    public static final int ENTRY_TYPE_IV = 4;
    public static final int ENTRY_TYPE_NONCE = 2;
    public static final int ENTRY_TYPE_PADDING = 3;
    public static final int ENTRY_TYPE_HASH = 6;
    public static final boolean FLAG_DISABLED = false;
    public static final int MAGIC_CODE = 161;
    public static final int STATUS_OK = 0;
    public static final String DATABASE_NAME = "securityDB";
    public static final String DEFAULT_VALUE = "";
    public static final String DEFAULT_TAG = "";
    /**
     * Evaluates to 32 because it is derived from 256, and it does not depend on KEY_LENGTH_BITS,
     * which is 128.
     */
    public static final int KEY_LENGTH_BYTES = 256 / 8;
    public static final int KEY_LENGTH_BITS = 128;
    public static final String CATEGORY_SECURITY = "security";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_SEED = "seed";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_RESERVED1 = "reserved1";
    public static final String COLUMN_RESERVED2 = "reserved2";
    public static final String COLUMN_RESERVED3 = "reserved3";
}
