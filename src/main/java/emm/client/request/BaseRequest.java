/*
 * Describes one HTTP call to the management server as abstract hooks: URL, whether it is a POST,
 * body, content type, extra headers, timeout and whether a token is needed. buildHeaders takes the
 * subclass's getHeaders map and adds a "Domain" header. The value of that header depends on the
 * device user and a protocol flag in the shared cache. logInvalidParameters is the shared error
 * line that subclasses write when a field check fails.
 */
package emm.client.request;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import agent.EmmAgentBase;
import http.HttpRequest;
import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.DeviceInfo;

public abstract class BaseRequest extends HttpRequest {

    public abstract boolean isTokenRequired();

    public abstract boolean isPostMethod();

    public abstract String getUrl();

    /**
     * The default null means this class sets no content type; the form-encoded subclasses override
     * it.
     */
    public String getContentType() {
        return null;
    }

    public abstract Map getHeaders();

    public abstract String getParameter();

    public abstract int getTimeout();

    @Override
    public final String toString() {
        return (new StringBuilder()).append("getUrl() : ").append(getUrl()).
                append(", getParameter() : ").append(getParameter()).toString();
    }

    /**
     * A null from getHeaders is replaced with an empty map, so the Domain header is added even
     * when a subclass's field check failed. Worked values: user id 0 gives "A0". User 10 with the
     * new-protocol flag set gives the Knox container id. Without the flag, that user gives "A100"
     * on Android O or later and "A10" before O.
     */
    public Map buildHeaders() {
        Map map;
        map = getHeaders();
        if (map == null)
            map = new HashMap();

        String domain = "";
        if (DeviceInfo.getUserId() == 0) {
            domain = "A0";
        } else {
            if (SharedInstanceCache.getSharedInstance().getBoolean("IS_USE_NEW_PROTOCOL_KEY")) {
                domain = ((EmmAgentBase) ManagerRegistry.getAgentManager()).getKnoxContainerId();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    domain = "A100";
                else
                    domain = "A"+ String.valueOf(DeviceInfo.getUserId());
            }
        }
        map.put("Domain", domain);

        return map;
    }

    public static void logInvalidParameters(String className, String methodName, String field, String badInput) {
        Logger2.error((new StringBuilder()).append(className).append(" , ")
                .append(methodName).append(" , Invalid parameters : ").append(field).append(" : ")
                .append(badInput).toString());
    }

    /**
     * Only passes through getTimeout, so any floor or default must live in the subclass's
     * getTimeout.
     */
    public int resolveTimeout() {
        return getTimeout();
    }
}
