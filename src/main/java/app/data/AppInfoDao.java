/*
 * Stores app-information rows in the "appInfo" table of the "mam.db" SQLite file, which is opened
 * through AppInfoDbHelper. Each public operation calls ensureOpen first, so the helper and the
 * writable database are created once and then reused. Inserts take one ContentValues per row.
 * Deletes and queries take a raw WHERE string, such as those built by AppInfoSelection. Queries
 * return rows sorted by item_index ascending.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import logging.Logger2;
import app.datasource.AppInfoDataSource;
import app.util.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;

public final class AppInfoDao implements AppInfoDataSource {
    public SQLiteDatabase database;
    public AppInfoDbHelper helper;

    static {
        AppInfoDao.class.toString();
    }

    /**
     * Opens the database at construction, so getWritableDatabase and any table creation run on the
     * caller's thread.
     */
    public AppInfoDao() {
        this.database = null;
        this.helper = null;

        ensureOpen();
    }

    @Override
    public final void insertAppInfos(ArrayList arrayList) {
        // An empty list writes nothing and only logs an error; a null list throws
        // NullPointerException here.
        if (arrayList.isEmpty()) {
            Logger2.log(AppInfoDao.class, true, "Add application info, " + "Error" + " : no data to insert");
        } else {
            ensureOpen();
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                // Each element must be a ContentValues or the cast throws. Rows are inserted one
                // by one with no transaction; insert returns -1 for a failed row, which is logged
                // while the loop goes on.
                final long insert = this.database.insert("appInfo", null, (ContentValues) iterator.next());
                Logger2.log(AppInfoDao.class, true, "Add application info, Result : " + insert);
            }
        }
    }

    /**
     * Lazy open shared by all operations: the first call builds the helper with version 1 and
     * later calls reuse both fields.
     */
    public final void ensureOpen() {
        if (this.helper == null) {
            this.helper = new AppInfoDbHelper(AppContextHolder.appContext, "mam.db", null, 1);
        }
        if (this.database == null) {
            this.database = this.helper.getWritableDatabase();
        }
    }

    public final void deleteWhere(final String selection) {
        ensureOpen();
        // A null selection deletes every row in the table.
        database.delete("appInfo", selection, null);
    }

    public final Cursor queryAppInfo(final String selection) {
        ensureOpen();

        // Null columns returns all columns. The caller owns the returned Cursor and must close it.
        return this.database.query("appInfo", null, selection, null,
                null, null, "item_index ASC");
    }
}
