package agent.message;

import com.google.gson.annotations.SerializedName;

/**
 * Parameters of a server notice command: its title, content and display type ("Popup" or other).
 */
public final class NoticeParameters {
    @SerializedName("Title")
    private String title;

    @SerializedName("Content")
    private String content;

    @SerializedName("Type")
    private String type;

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getType() {
        return type;
    }
}
