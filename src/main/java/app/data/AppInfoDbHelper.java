/*
 * SQLiteOpenHelper for the app-information database. The framework calls onCreate only when the
 * database file does not yet exist, and that call creates the single appInfo table. Version
 * changes reach onUpgrade, which leaves the schema as it is.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Logger2;
import app.registry.ManagerRegistry;

public final class AppInfoDbHelper extends SQLiteOpenHelper {
    public AppInfoDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    public final void onCreate(final SQLiteDatabase db) {
        ManagerRegistry.getAppInfoSelection().getClass();
        // The defaults matter to readers: app_attribute starts at 1 for the bit test in
        // AppInfoSelection, and item_index starts at 0 for the sort in AppInfoDao.queryAppInfo.
        // reserved2 holds the hash that reservedSelection compares against.
        db.execSQL("CREATE TABLE appInfo (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "app_id TEXT default null, " +
                "app_label TEXT default null, " +
                "app_name TEXT default null, " +
                "app_icon TEXT default null, " +
                "app_attribute INTEGER default 1, " +
                "package_name TEXT default null, " +
                "timestamp TEXT default null, " +
                "excution_count TEXT default null, " +
                "version_code TEXT default 1, " +
                "intent_uri TEXT default null, " +
                "item_index INTEGER default 0, " +
                "meta_data TEXT default null, " +
                "reserved1 TEXT default null, " +
                "reserved2 TEXT default null, " +
                "reserved3 TEXT default null" +
                ");");
    }

    /**
     * Only logs. No SQL runs, so a higher version number keeps the existing table and rows
     * unchanged.
     */
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Logger2.log(AppInfoDbHelper.class, true, "MamDBHelper, onUpgrade");
    }
}
