/*
 * Mutable holder of the identifiers and credentials that make up one enrollment request; its
 * fields are public and set directly.
 */
package app.enrollment;

/**
 * A class to hold an enrollment request.
 */
public final class EnrollmentRequestData {

    public String tenantId;
    public String tenantType;
    public String userId;
    public String mobileId;
    public String license;
    public String serialNumber;
    public String deviceId;
    public String enrollmentId;
    public String accessToken;
    public String sessionKey;

    @Override
    public final String toString() {
        // Prints only the tenant, user, mobile and license fields; the serial, device, enrollment,
        // token and session fields are left out of the text.
        return "EnrollmentRequestData{"
                + "TenantID:'" + tenantId
                + "', TenantType:'" + tenantType
                + "', UserId:'" + userId
                + "', MobileId:'" + mobileId
                + "', License:'" + license + "\'"
                + '}';
    }
}
