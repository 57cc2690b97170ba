/*
 * Gson header model with only a RequestId, which Gson fills and getRequestId returns.
 */
package agent.message;

import com.google.gson.annotations.SerializedName;

public final class RequestHeader {
    @SerializedName("RequestId")
    private String requestId;
    
    public RequestHeader() {
        super();
    }
    
    public final String getRequestId() {
        return requestId;
    }
}
