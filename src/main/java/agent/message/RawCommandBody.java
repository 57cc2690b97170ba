package agent.message;

import com.google.gson.annotations.SerializedName;

/**
 * RawCommand 를 담는 Body 모델
 */
public final class RawCommandBody {
    /**
     * Same Command key as CommandBody, but Parameters stay an unparsed string.
     */
    @SerializedName("Command")
    private RawCommand command;

    public RawCommandBody() {
        super();
    }
}
