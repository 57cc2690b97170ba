/*
 * Holds only the file identifier read from the "FileId" key.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class FileInfo {

    @SerializedName("FileId")
    private String fileId;

    public final String getFileId() {
        return fileId;
    }
}
