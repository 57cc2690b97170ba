/*
 * Holds the tenant and mobile number for the user info lookup; REQUEST_KEY appends
 * REQUEST_USER_INFO to the class name.
 */
package app.auth;

public final class UserInfoRequest {
    public static final String REQUEST_KEY =
            UserInfoRequest.class.getName().concat("REQUEST_USER_INFO");

    public String tenantId;
    public String mobileNumber;
}
