/*
 * Extracts a notice's title, content and date from an XML response with a pull parser. Each
 * element has a flag that its start tag sets, the following text event reads and its end tag
 * clears. The result's version then tells whether any notice text was found.
 */
package app.response;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import logging.Logger2;

/**
 * The {@link NoticeXmlParser} handles xml format notice messages received from the server.
 */
public final class NoticeXmlParser {

    /**
     * Parses a notice xml to retrieve the contents of the notice.
     * @param noticeResponseString the notice xml response
     * @return a {@link NoticeResponseData} object containing the parsed notice information
     */
    public static NoticeResponseData parseNotice(String noticeResponseString) {
        NoticeResponseData result = new NoticeResponseData();

        // The return code and expiration date flags are tracked but their text is not stored; the
        // return code flag still comes first when an end tag clears flags.
        boolean returnCodeFound = false;
        boolean titleFound = false;
        boolean contentFound = false;
        boolean dateFound = false;
        boolean expirationDateFound = false;

        try {
            final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new StringReader(noticeResponseString));
            int eventType = parser.getEventType();
            String name;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.compareToIgnoreCase("returnCode") == 0) {
                        returnCodeFound = true;
                    }
                    else if (name.compareToIgnoreCase("noticeTitle") == 0) {
                        titleFound = true;
                    }
                    else if (name.compareToIgnoreCase("noticeContent") == 0) {
                        contentFound = true;
                    }
                    else if (name.compareToIgnoreCase("noticeDate") == 0) {
                        dateFound = true;
                    }
                    else if (name.compareToIgnoreCase("expirationDate") == 0) {
                        expirationDateFound = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    // Text goes to the first set flag in the order title, content, date; a later
                    // text event for the same element overwrites the earlier value.
                    if (titleFound) {
                        result.title = parser.getText();
                    }
                    else if (contentFound) {
                        result.content = parser.getText();
                    }
                    else if (dateFound) {
                        String noticeDate = parser.getText();
                        // indexOf returns -1 when there is no T, in which case the whole text is
                        // kept; with a T at index 10 the first ten characters remain.
                        int length = noticeDate.indexOf("T");
                        // keep only the date part before the time
                        result.date = length >= 0 ? noticeDate.substring(0, length) : noticeDate;
                    }
                    else if (expirationDateFound) {
                        // Expiration date text is read and discarded.
                        parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (returnCodeFound) {
                        returnCodeFound = false;
                    }
                    else if (titleFound) {
                        titleFound = false;
                    }
                    else if (contentFound) {
                        contentFound = false;
                    }
                    else if (dateFound) {
                        dateFound = false;
                    }
                    else if (expirationDateFound) {
                        expirationDateFound = false;
                    }
                    break;
                default:
                    break;
                }

                eventType = parser.next();
            }
        }
        catch (XmlPullParserException | IOException e) {
            // Only parser and I/O errors are caught here; whatever was read before the error is
            // kept.
            Logger2.error(NoticeXmlParser.class, true, Log.getStackTraceString(e));
        }

        // Version 9300 when a title or content was read, 9301 otherwise; for example, a notice
        // with only a date still gets 9301.
        result.version = (result.title == null && result.content == null) ? 9301 : 9300;

        return result;
    }
}
