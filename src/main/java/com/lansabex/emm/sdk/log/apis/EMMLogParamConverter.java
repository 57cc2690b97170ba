/*
 * Logback converter that renders a logging event as its formatted message and, when the event's
 * last argument is a JSONObject, appends that object's request and response fields as labelled
 * entries. The labels are written in a fixed order from TransactionID to ReturnMessage, each
 * followed by a line separator except the last.
 */
package com.lansabex.emm.sdk.log.apis;

import ch.qos.logback.classic.pattern.ClassicConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class for formatting log.<br/>
 * It formats logs to write log file, and adds meta information about the server request/response
 * with the message if the message has object parameters.<br/>
 *
 * @hide
 *
 */
public class EMMLogParamConverter extends ClassicConverter {
	/**
	 * Only the last element of the argument array is inspected, so the JSONObject must be passed
	 * after any placeholder arguments; if no JSONObject is there, the result is the formatted
	 * message alone.
	 */
	@Override
	public String convert(ILoggingEvent iLoggingEvent) {

        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        sb.append(iLoggingEvent.getFormattedMessage());

        if (iLoggingEvent.getArgumentArray() != null) {
            int idx = iLoggingEvent.getArgumentArray().length - 1;

            if (iLoggingEvent.getArgumentArray()[idx] instanceof JSONObject) {
                jsonObject = (JSONObject) iLoggingEvent.getArgumentArray()[idx];

                // The separator comes from the line.separator system property, so the metadata
                // starts on a new line under the message.
                sb.append(System.getProperty("line.separator"));

                // JSONObject.get throws JSONException for a missing key; each key has its own try
                // block, so one absent field does not stop the remaining ones from being written.
                try {
                    sb.append("TransactionID").append(" : ").append(jsonObject.get("TransactionID")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    sb.append("ServiceCategory").append(" : ").append(jsonObject.get("ServiceCategory")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    sb.append("ServiceID").append(" : ").append(jsonObject.get("ServiceID")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    sb.append("RequestType").append(" : ").append(jsonObject.get("RequestType")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    sb.append("TransType").append(" : ").append(jsonObject.get("TransType")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    sb.append("Parameter").append(" : ").append(jsonObject.get("Parameter")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    sb.append("ReturnCode").append(" : ").append(jsonObject.get("ReturnCode")).append(System.getProperty("line.separator"));
                } catch (JSONException e) {
                }

                try {
                    // No separator follows the final field, so the text this converter renders
                    // does not end with a newline.
                    sb.append("ReturnMessage").append(" : ").append(jsonObject.get("ReturnMessage"));
                } catch (JSONException e) {
                }
            }
        }

        return sb.toString();
    }
}
