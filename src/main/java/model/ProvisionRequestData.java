package model;

/**
 * What the login screen collects for SDK provisioning (ProvisioningVO): tenant, user, mobile alias,
 * password and the app number of this user.
 */
public class ProvisionRequestData {
    public String tenantId;
    public String userId;
    public String mobileAlias;
    public String password;
    public String appNumber;
}
