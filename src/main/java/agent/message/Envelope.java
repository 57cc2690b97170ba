package agent.message;

import com.google.gson.annotations.SerializedName;

/**
 * Header 와 RawCommand Body 로 구성된 메시지 모델
 */
public final class Envelope {
    @SerializedName("Header")
    private RequestHeader header;

    /**
     * Body is a RawCommandBody, so the command Parameters stay an unparsed string.
     */
    @SerializedName("Body")
    private RawCommandBody body;

    public Envelope() {
        super();
    }
}
