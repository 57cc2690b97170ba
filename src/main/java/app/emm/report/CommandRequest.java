/*
 * Gson-serialized command whose code is written as "Code" and whose AgentRequest payload is
 * written as "Parameters". setReportRequestCode fixes the code to the client report request value.
 */
package app.emm.report;

import com.google.gson.annotations.SerializedName;

import app.model.payload.AgentRequest;

public final class CommandRequest {

    @SerializedName("Code")
    private String code;

    @SerializedName("Parameters")
    private AgentRequest parameters;


    public final void setParameters(AgentRequest body){
        this.parameters = body;
    }

    public final void setReportRequestCode(){
        this.code = "EMMClientReportRequest";
    }

}
