/*
 * Gson-mapped service desk contact details whose fields are bound to JSON keys through their
 * SerializedName annotations.
 */
package app.support4;

import com.google.gson.annotations.SerializedName;

public final class ServiceDeskInfo {
    @SerializedName("serviceDeskEmail")
    private String email;
    @SerializedName("serviceDeskPhone")
    private String phone;

    /**
     * Has no getter here, so it is set only through the constructor or by Gson.
     */
    @SerializedName("remoteSupportAppUrl")
    private String remoteSupportAppUrl;

    public ServiceDeskInfo(String email, String phone, String remoteSupportAppUrl) {
        this.email = email;
        this.phone = phone;
        this.remoteSupportAppUrl = remoteSupportAppUrl;
    }

    public final String getEmail() {
        return email;
    }

    public final String getPhone() {
        return phone;
    }

}
