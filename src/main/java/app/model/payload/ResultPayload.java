/*
 * Pairs a result code with an AgentRequest, which Gson writes as a nested object under the
 * Parameters key beside Code.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

public final class ResultPayload {

    @SerializedName("Code")
    private String code;

    @SerializedName("Parameters")
    private AgentRequest parameters;

    public void setCode(final String code) {
        this.code = code;
    }

    public void setParameters(final AgentRequest parameters) {
        this.parameters = parameters;
    }
}
