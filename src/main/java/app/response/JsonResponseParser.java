package app.response;

import org.json.JSONObject;

import app.model.Record;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import logging.Logger2;

/**
 * The {@link JsonResponseParser} handles json format messages received from the server.
 */
public final class JsonResponseParser {

    /**
     * Determines the error code based on the json response string and returns it in the {@link Record} object.
     * @param jsonResponseString a json response from the server
     * @return a {@link Record} object containing the error code and server response
     */
    public static Record parseJsonResponse(String jsonResponseString) {
        // Defaults to a parsed response, and any missing EMM, Header or ErrorCode clears it.
        Record result = new Record();
        // cleared when the response lacks expected information
        boolean isParse = true;
        try {
            // A null response gives 9203 and leaves label unset.
            if (jsonResponseString == null) {
                result.version = 9203;

                return result;
            }

            // Text that is not valid JSON throws here, and the catch below sets 9203.
            JSONObject rootJO = new JSONObject(jsonResponseString);

            // get EMM Object if it exists
            if (rootJO.has("EMM")) {
                JSONObject emmJO = rootJO.getJSONObject("EMM");

                // get Header Object if it exists, if not consider it as failed parse
                if (emmJO.has("Header")) {
                    JSONObject headerJO = emmJO.getJSONObject("Header");

                    // get ErrorCode if it exists, if not consider it as failed parse
                    if (headerJO.has("ErrorCode")) {
                        String errorCode = headerJO.getString("ErrorCode");
                        // ErrorCode "SUCCESS" or empty counts as success (9200), and any other
                        // value gives 9201.
                        if ("SUCCESS".equals(errorCode) || "".equals(errorCode)) {
                            result.version = 9200;
                        }
                        else {
                            result.version = 9201;
                        }

                        result.label = jsonResponseString;
                    }
                    else {
                        isParse = false;
                    }
                }
                else {
                    isParse = false;
                }

                //get Body Object if it exists
                if (emmJO.has("Body")) {
                    JSONObject bodyJO = emmJO.getJSONObject("Body");

                    if (bodyJO.has("Result")) {
                        JSONObject resultJO = bodyJO.getJSONObject("Result");
                        // A Result without Code throws and is caught as 9203.
                        String resultCode = resultJO.getString("Code");
                        // Code "1600006" gives 9204. Any other non-success code marks the parse as
                        // failed, so it ends as 9202.
                        if (!"0000000".equals(resultCode)) {
                            if ("1600006".equals(resultCode)) {
                                result.version = 9204;
                            }
                            else {
                                isParse = false;
                            }
                            Logger2.error(JsonResponseParser.class, true,
                                    "ClientProfile result code is not success, ResultCode : " +  resultCode);
                        }
                    }

                    if (bodyJO.has("Data")) {
                        JSONObject dataJO = bodyJO.getJSONObject("Data");
                        if (dataJO.has("ProfileChanged")) {
                            String profileChanged = dataJO.getString("ProfileChanged");
                            // When the profile is unchanged, label carries the cached client
                            // profile response instead of the raw JSON.
                            if ("false".equals(profileChanged)) {
                                ClientProfileManager cpm = (ClientProfileManager)ManagerRegistry.getProfileManager();
                                cpm.ensureProfileLoaded();

                                result.label = cpm.profileJson;
                            }
                        }
                    }
                }
            }
            else {
                isParse = false;
            }
        }
        catch (Exception e) {
            result.version = 9203;
        }

        // Runs after the catch, so 9202 overrides any code set above, including 9200, 9204 and a
        // caught 9203.
        if (!isParse) {
            result.version = 9202;
            result.label = jsonResponseString;
        }

        return result;
    }
}
