/*
 * Handles the reply to an INI file download. The raw reply is parsed once to check its code, then
 * read again as JSON to reach the file contents, which are written to the app's private files. A
 * parse or write failure goes through onException to onError, which only logs it, so nothing is
 * retried.
 */
package emm.receiver;

import android.util.Log;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.listener.Callback;
import app.otc.OtcMessageDispatcher;
import app.response.JsonResponseParser;
import app.util.AppContextHolder;
import logging.Logger2;

/**
 * Reply to a GetFileContentsRequest for an app's INI file: the file contents of a successful reply
 * (EMM.Body.Data.FileContents) are written to "fileId.inidat", where IniDataFiles looks for them.
 */
public final class FileDownloadListener implements Callback {
    public final String requestKey;
    public final String packageName;
    public final String fileId;

    public FileDownloadListener(String requestKey, String packageName, String fileId) {
        this.requestKey = requestKey;
        this.packageName = packageName;
        this.fileId = fileId;
    }

    @Override
    public final void onResponse(String response) {
        // Any parsed value other than 9200 counts as a failure, and the whole raw reply is logged.
        if (9200 != JsonResponseParser.parseJsonResponse(response).version) {
            onError(response);
            return;
        }
        try {
            String contents = new JSONObject(response).getJSONObject("EMM").getJSONObject("Body")
                    .getJSONObject("Data").getString("FileContents");
            // Mode 0 is Context.MODE_PRIVATE, which replaces an existing file. The try block
            // closes the stream even when the write fails. Example: fileId "A1" gives "A1.inidat".
            try (FileOutputStream out = AppContextHolder.appContext.openFileOutput(fileId + ".inidat", 0)) {
                out.write(contents.getBytes(StandardCharsets.UTF_8));
            }
            Logger2.info(OtcMessageDispatcher.class, true, packageName + " > INI file is saved. FileId : " + fileId);
        } catch (Exception e) {
            // A missing key throws a JSONException, which ends here just like an I/O failure does.
            onException(e);
        }
    }

    @Override
    public final void onException(Exception e) {
        onError(Log.getStackTraceString(e));
    }

    @Override
    public final void onError(String error) {
        Logger2.error(OtcMessageDispatcher.class, true, packageName + " > Failed to download INI file " + fileId + " : " + error);
    }
}
