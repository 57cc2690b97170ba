package model;

/**
 * A push-token registration for the EMM server: the token (empty without public push), this
 * device and the tenant.
 */
public class PushRegistration {
    public String pushToken;
    public String deviceId;
    public String tenantId;
}
