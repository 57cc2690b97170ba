/*
 * Holds the tenant and mobile number for a deactivation; REQUEST_KEY is the class name with
 * REQUEST_DEACTIVATE appended and no separator.
 */
package app.auth;

public final class DeactivateRequest {
    public static final String REQUEST_KEY = DeactivateRequest.class.getName().concat("REQUEST_DEACTIVATE");

    public String tenantId;
    public String mobileNumber;
}
