package app.logtransfer;

import com.lansabex.emm.sdk.log.apis.LogType;

/**
 * Settings of one log or audit upload: the server to send to, the identity sent with the file and
 * which files to pack. LogConfig fills filesDir, zipFileName, logDirName and logType; AuditConfig
 * fills filePath, fileName and type.
 */
public class AuditSendFile implements Cloneable {
    public String ipAddress;
    public String portNumber;
    public String contextType;
    public String contextUrl;
    public String userId;
    public String deviceId;
    public String timeout;
    public String tenantId;
    public String module;
    public String applicationName;
    public boolean availableTransfer = true;
    public String filePath;
    public String fileName;
    public String type;
    public String privateKey;
    public String domain;
    public String filesDir;
    public String zipFileName;
    public String logDirName;
    public LogType logType;

    @Override
    public AuditSendFile clone() {
        try {
            return (AuditSendFile) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
