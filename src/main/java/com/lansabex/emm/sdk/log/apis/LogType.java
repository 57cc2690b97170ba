/*
 * Names two log categories, each with a subdirectory and a zip file name, and builds the folder
 * path where a category's logs sit.
 */
package com.lansabex.emm.sdk.log.apis;

import android.content.Context;

import java.io.File;

import unnamed.StringUtils;

public enum LogType {
    EMM("","LOG.zip"), NETWORK_STATUS("network_status","network_status_log.zip");

    private String directory;
    private String zipFileName;

    LogType(String directory , String zipFileName){
        this.directory = directory;
        this.zipFileName = zipFileName;
    }
    public String getDirectory(){ return directory; }
    public String getZipFileName(){ return zipFileName; }

    public String getFullPath(Context context) {
        // A null or empty configured log directory falls back to the app's internal files
        // directory.
        String baseDir = LogConfig.getInstance().getLogDir();
        if (baseDir == null || baseDir.isEmpty()) {
            baseDir = context.getFilesDir().getAbsolutePath();
        }
        baseDir = StringUtils.concat(baseDir, "/LOG");
        // EMM's directory is empty, so it uses the LOG folder itself; other categories append
        // their own, e.g. base/LOG/network_status.
        if (this != EMM) {
            StringBuilder sb = StringUtils.newBuilder(baseDir);
            sb.append(File.separator);
            sb.append(this.directory);
            baseDir = sb.toString();
        }
        return baseDir;
    }
}
