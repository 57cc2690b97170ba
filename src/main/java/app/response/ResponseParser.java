/*
 * Reduces an XML server response to a Record whose version is a client status code mapped from the
 * sds:returnCode text and whose label is the whole XML.
 */
package app.response;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.model.Record;
import logging.Logger2;

/**
 * The {@link ResponseParser} handles xml format messages received from the server.
 */
public final class ResponseParser {

    // Maps a return code of the response to a client status code.
    public static int mapErrorCode(String errorCode) {
        // Each known return code maps to one status between 9000 and 9008, for example A600 to
        // 9005; a null or unknown code falls through to 1002.
        if ("G000".equals(errorCode)) {
            return 9000;
        }
        else if ("A600".equals(errorCode)) {
            return 9005;
        }
        else if ("A700".equals(errorCode)) {
            return 9006;
        }
        else if ("A100".equals(errorCode)) {
            return 9001;
        }
        else if ("A800".equals(errorCode)) {
            return 9007;
        }
        else if ("A300".equals(errorCode)) {
            return 9003;
        }
        else if ("A200".equals(errorCode)) {
            return 9002;
        }
        else if ("A400".equals(errorCode)) {
            return 9004;
        }
        else if ("A900".equals(errorCode)) {
            return 9008;
        }
        return 1002;
    }

    public static Record parseXmlResponse(String xml) {
        Record responseData = new Record();

        boolean returnCodeFound = false;

        // read XML document
        try {
            final XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            final XmlPullParser parser = xmlPullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case (XmlPullParser.START_TAG):
                    // The flag is never cleared, so the first text event after this tag is mapped,
                    // even if the return code element is empty and the text belongs to a later
                    // element.
                    if (parser.getName().compareToIgnoreCase("sds:returnCode") == 0) {
                        returnCodeFound = true;
                    }
                    break;
                case (XmlPullParser.TEXT):
                    if (returnCodeFound) {
                        // Parsing stops at the first return code, and the rest of the document is
                        // not read.
                        responseData.version = mapErrorCode(parser.getText());
                        responseData.label = xml;
                        return responseData;
                    }
                    break;
                default:
                    break;

                }
                eventType = parser.next();
            }

        }
        catch (XmlPullParserException | IOException e) {
            Logger2.error(ResponseParser.class, true, Log.getStackTraceString(e));
        }

        // No return code seen, including when parsing failed before reaching one, gives 1002 with
        // the raw XML as label.
        if (!returnCodeFound) {
            responseData.version = 1002;
            responseData.label = xml;
        }
        return responseData;
    }
}
