package app.response;

import app.model.Record;

/**
 * A container that holds the notice information for {@link NoticeXmlParser}.
 */
public final class NoticeResponseData extends Record {

    /**
     * Title and content decide the version NoticeXmlParser sets, and date holds only the text
     * before "T".
     */
    public String title;
    public String content;
    public String date;

    @Override
    public final String toString() {
        return "NoticeResponseData{"
                + "title='" + title + '\''
                + ", content='" + content + '\''
                + ", date='" + date + '\''
                + '}';
    }
}
