package agent.message;

import com.google.gson.annotations.SerializedName;

/**
 * Header(RequestId) 와 Command 로 구성된 요청 메시지
 * <p>
 * - Command Parameters 내부를 NoticeParameters 형태로 매핑
 */
public final class RequestMessage {

    @SerializedName("Header")
    private RequestHeader header;

    @SerializedName("Body")
    private CommandBody body;

    public RequestMessage() {
        super();
    }

    public final CommandBody getBody() {
        return body;
    }

    @Override
    public final String toString() {
        // Throws NullPointerException if Header, Body, Command or Parameters was absent from the
        // parsed JSON.
        return "RequestId : " + header.getRequestId() + ", Title : " + body.getCommand().getParameters().getTitle();
    }
}
