package logsupport;

import com.lansabex.emm.sdk.log.apis.LogConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * State shared by EMMLog: the log configuration, the debug flag and whether a configuration
 * intent was applied.
 */
public class ExtensionHolder {
    public static LogConfig logConfig;
    public static boolean debugMode = false;
    public static boolean configured = false;

    /**
     * Writes one message through slf4j (to the appenders LogConfig set up). Level 0 is debug, 1
     * info, 2 warn and 3 error. A debug-only message is dropped unless debug mode is on.
     */
    public static void writeLog(String tag, String msg, int level, boolean onlyDebug) {
        if (onlyDebug && !debugMode) {
            return;
        }
        Logger logger = LoggerFactory.getLogger(tag == null || tag.isEmpty() ? "EMMLog" : tag);
        switch (level) {
            case 0:
                logger.debug(msg);
                break;
            case 1:
                logger.info(msg);
                break;
            case 2:
                logger.warn(msg);
                break;
            default:
                logger.error(msg);
                break;
        }
    }

    public static byte[] readFileBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
