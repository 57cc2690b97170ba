/*
 * Keeps one provisioning record per tenant in a local SQLite table and answers version, tenant and
 * key checks from it. Each database access calls open() to get a writable database, works through
 * the shared db and cursor fields, and calls close() in a finally block, so no connection outlives
 * a call. create() must run before reads or writes, since the helper only makes an empty database
 * file. Reads funnel through readDB, which throws when no row matches, and checkPBVersion,
 * checkTenantId and getDBKey build on it.
 */
package com.lansabex.emm.sdk.provisioning.internal.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

/**
 * SQLite 관리 클래스
 */
public class SQLiteManager {

    private final String tag = this.getClass().getSimpleName();
    private Context context = null;

    /**
     * Set by open() and closed at the end of each operation, so it holds no open connection
     * between calls.
     */
    private SQLiteDatabase db = null;
    private Cursor cursor = null;

    private DBHelper dbHelper;
    private static final String DB_TABLE = "EMMProvisioning"; // DB 테이블 이름
    private static final int DB_VERSION = 1; // DB 버전
    /**
     * Version given at construction; checkPBVersion parses it with Double.parseDouble once a saved
     * version exists, so a non-numeric value throws NumberFormatException there.
     */
    private String version = "";

    public static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DB_TABLE, null, DB_VERSION);
        }

        /**
         * Left empty: the table comes from create(), so a newly made database file holds no table
         * until create() runs.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Constructor
     *
     * @param context SQLite context
     */
    public SQLiteManager(Context context, String version) {
        this.context = context;
        this.version = version;
    }

    /**
     * SQLite database, cursor close and dbHelper close
     */
    private void close() {
        // Database and helper are closed only while the database is open; the cursor is checked
        // separately so a leftover cursor is still released.
        if (db != null && db.isOpen()) {
            db.close();
            dbHelper.close();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * SQLite open
     */
    private void open() {
        if (db != null && db.isOpen()) {
            return;
        }
        dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 프로비저닝 파일 version 체크
     *
     * @param tenantId tenant id
     * @return 버전 매치 유무
     */
    public boolean checkPBVersion(String tenantId) {

        String savedVersion = null;
        // A missing row or a read error is logged and leaves savedVersion null, which reports
        // false.
        try {
            savedVersion = readDB("version", "tenantId", tenantId);
        } catch (Exception e) {
            Log.e("checkPBVersion", "SQLite read Error : " + e);
        }
        if (savedVersion == null) {
            return false;
        }
        // Versions compare as doubles: saved "1.5" against current "2.0" gives 1.5 < 2.0, so the
        // row is rewritten to "2.0" and true is returned unless that update fails; saved "1.10"
        // parses to 1.1 and counts as older than "1.9".
        double provisioningVersion = Double.parseDouble(version);
        double sVer = Double.parseDouble(savedVersion);
        if (sVer >= provisioningVersion) {
            return true;
        } else {
            Log.e("checkPBVersion", "Provisionig Version do not match\nsavedVersion : " + sVer + ", provisioningVersion : " + provisioningVersion);
            try {
                updateDB("version", version, "tenantId", tenantId);
                Log.d("checkPBVersion", "Update Provision DB Success : " + provisioningVersion);
                return true;
            } catch (Exception e) {
                Log.e("checkPBVersion", "Update Provision DB Error : " + e);
                return false;
            }
        }
    }

    /**
     * TenantId 에 대한 체크
     *
     * @param tenantId Tenant ID
     * @return 성공 여부를 반환한다.
     */
    public boolean checkTenantId(String tenantId) throws Exception {
        String saveTenantId = null;
        // The row is found by the same tenantId it reads back, so a found row compares equal; a
        // missing row makes readDB throw, and that exception is rethrown rather than reported as
        // false.
        try {
            saveTenantId = readDB("tenantId", "tenantId", tenantId);
        } catch (Exception e) {
            Log.e("checkTenantId", "SQLite read Error : " + e);
            throw e;
        }
        if (tenantId.equals(saveTenantId)) {
            return true;
        } else {
            Log.e("checkTenantId", "TenantId do not match");
            return false;
        }
    }

    /**
     * Create Table
     */
    public void create() {
        try {
            open();
            // tenantId is the primary key, giving each tenant at most one row; "if not exists"
            // leaves an existing table untouched. Errors are only logged.
            db.execSQL("create table if not exists " + DB_TABLE + " (saveTime text, deviceId text, deviceInfo text, version text, alias text, userId text, tenantId text primary key, serverPublic text, clientPrivate text)");
        } catch (Exception e) {
            Log.e(tag, "Create " + DB_TABLE + " table Error : " + e);
        } finally {
            close();
        }
    }

    /**
     * Drop Table
     */
    public void onDelete() {
        try {
            // Unlike create(), exceptions propagate after close(), so the success log is reached
            // only when the drop ran.
            open();
            db.execSQL("drop table if exists "+DB_TABLE);
        } finally {
            close();
        }
        Log.d(tag, "Drop "+DB_TABLE+" DB Table Success");
    }

    /**
     * Delete row
     */
    public void onDelete(String tenantId) {
        try {
            open();
            db.delete(DB_TABLE, "tenantId=?", new String[]{String.valueOf(tenantId)});
        } finally {
            close();
        }
        Log.d(tag, "Delete "+DB_TABLE+" Row Success");
    }

    /**
     * Check exist table
     *
     * @param tenantId tenant id
     * @return 테이블의 존재 여부를 반환한다.
     */
    public boolean existDB(String tenantId) {
        boolean exist = false;
        try {
            open();
            // Lists every table and, only for the one named DB_TABLE, scans every stored tenantId
            // for an exact match, so a missing table and a missing tenant both give false.
            cursor = db.rawQuery("select name from sqlite_master where type='table'", null);
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0).equals(DB_TABLE)) {
                        Cursor cursor1 = db.rawQuery("select tenantId from " + DB_TABLE, null);
                        try {
                            if (cursor1.moveToFirst()) {
                                do {
                                    if (cursor1.getString(0).equals(tenantId)) {
                                        exist = true;
                                        return exist;
                                    }
                                }
                                while (cursor1.moveToNext());
                            }
                        } finally {
                            cursor1.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
            Log.d(tag, DB_TABLE + " table does not exist");
            return exist;
        } catch (Exception e) {
            Log.e(tag, "ExistDB Error : " + e);
            return exist;
        } finally {
            close();
        }
    }

    /**
     * Provision의 신뢰성 검사를 위한 암복호화 키값 반환
     *
     * @param tenantId try to read saveTime
     * @return Provision의 신뢰성 검사를 위한 암복호화 키값 반환
     */
    public String getDBKey(String tenantId) throws Exception {
        // Settings.Secure.getString may return null, and StringBuffer.append writes a null String
        // as "null".
        String mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String saveTime = null;

        try {
            saveTime = readDB("saveTime", "tenantId", tenantId);
        } catch (Exception e) {
            Log.e("getDBKey", "SQLite read Error : " + e);
            throw e;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(mAndroidId);
        sb.append(saveTime);
        byte[] bonlyTimeKey = sb.toString().getBytes();
        // Base64.DEFAULT ends the text with a newline: 24 input bytes give 32 characters plus
        // newline, 33 in all, cut to 32; 12 input bytes give 16 plus newline, 17 in all, returned
        // whole with the newline.
        String keyString = Base64.encodeToString(bonlyTimeKey, Base64.DEFAULT);
        if (keyString.length() > 32) {
            return keyString.substring(0, 32);
        }
        return keyString;
    }

    /**
     * DB에 값을 읽어오는 메소드
     *
     * @param column      가져올 column
     * @param whereColumn column 검색 key
     * @param whereValue  whereColumn의 검색 key값에 해당하는 value
     * @return 해당하는 컬럼에 저장된 값
     */
    public String readDB(String column, String whereColumn, String whereValue) throws Exception {
        try {
            open();
            // Only the value is bound; column and whereColumn go into the SQL text as given, and a
            // null whereValue is bound as the text "null" by String.valueOf.
            String tenantId = whereColumn + "=?";
            cursor = db.query(DB_TABLE, new String[]{column}, tenantId, new String[]{String.valueOf(whereValue)}, null, null, null);
            // no Data
            if (cursor.getCount() == 0) throw new Exception();

            // With several matches only the first row counts; its value is read before the finally
            // block closes the cursor.
            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            Log.e(tag, "Read DB Error  - "+e);
            throw e;
        } finally {
            close();
        }
    }

    /**
     * DB의 값에 업데이트 하는 메소드
     *
     * @param column      가져올 column
     * @param inputValue  업데이트할 값
     * @param whereColumn column 검색 key
     * @param whereValue  whereColumn의 검색 key값에 해당하는 value
     */
    public void updateDB(String column, String inputValue, String whereColumn, String whereValue) throws Exception {
        ContentValues updateValues = new ContentValues();
        try {
            open();
            updateValues.put(column, inputValue);
            String tenantId = whereColumn + "=?";
            int result = db.update(DB_TABLE, updateValues, tenantId, new String[]{String.valueOf(whereValue)});

            // Zero affected rows counts as failure, so a tenant without a row throws instead of
            // getting one inserted.
            if (result == 0) {
                Log.e(tag, "Update Error");
                throw new Exception();
            }
        } catch (Exception e) {
            Log.e(tag, "Update Error : " + e);
            throw e;
        } finally {
            close();
        }
    }

    /**
     * DB의 값에 쓰는 메소드
     *
     * @param saveTime       Provision's saveTime
     * @param deviceId       Provision's deviceId
     * @param deviceInfo     Provision's deviceInfo
     * @param version        Provision's version
     * @param alias          Provision's alias
     * @param userId         Provision's userId
     * @param tenantId       Provision's tenantId
     * @param serverPublic   Provision's serverPublic
     * @param clientPrivate  Provision's clientPrivate
     */
    public void writeDB(String saveTime, String deviceId, String deviceInfo, String version, String alias, String userId,
                        String tenantId, String serverPublic, String clientPrivate) {

        ContentValues writeValues = new ContentValues();
        try {
            writeValues.put("saveTime", saveTime);
            writeValues.put("deviceId", deviceId);
            writeValues.put("deviceInfo", deviceInfo);
            writeValues.put("version", version);
            writeValues.put("alias", alias);
            writeValues.put("userId", userId);
            writeValues.put("tenantId", tenantId);
            writeValues.put("serverPublic", serverPublic);
            writeValues.put("clientPrivate", clientPrivate);
            // existDB closes the database in its own finally block, so each branch reopens it; an
            // existing tenant's row is overwritten in all nine columns, otherwise a new row is
            // inserted.
            if (existDB(tenantId)) {
                open();
                db.update(DB_TABLE, writeValues, "tenantId=?", new String[]{String.valueOf(tenantId)});
            } else {
                open();
                db.insert(DB_TABLE, null, writeValues);
            }
        } catch (Exception e) {
            Log.e(tag, "Write Error : " + e);
            throw e;
        } finally {
            close();
        }
    }

}
