package model;

import java.util.List;

import app.model.ProvisionData;

/**
 * The provisioning reply {"code", "message", "data": [...]}; ProvisionResponseListener passes the
 * first data entry on.
 */
public class ProvisionResponse {
    private String code;
    private String message;
    private List<ProvisionData> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ProvisionData> getData() {
        return data;
    }
}
