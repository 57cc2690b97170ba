package http;

/**
 * Base of every request object: the ids a request is sent for, the session it belongs to and the
 * realm shared by all requests. Subclasses build the URL and body (emm.client.request.BaseRequest).
 */
public abstract class HttpRequest {
    public static String realm;
    public String tenantId;
    public String userId;
    public String deviceId;
    public String sessionKey;
    public String appVersion;

    /** Replies are never cached unless a request says so. */
    public boolean isCacheable() {
        return false;
    }

    /** Milliseconds a finished request is kept before it is released. */
    public int getDestroyDelay() {
        return 0;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setRealm(String realm) {
        HttpRequest.realm = realm;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
