/*
 * Wraps a JSONObject result passed to ResponseListener.receive and defines the provisioning return
 * codes with fixed English messages. getReturnMsg turns a code into its message, and
 * returnCodeWithMsg packs the code and message into an array. Codes cluster by hundreds: -1xx for
 * local device, storage and crypto errors, -2xx for missing inputs, -3xx for permissions, -4xx for
 * connection problems, -500 for the server and -900 for unknown.
 */
package com.lansabex.emm.sdk.provisioning.apis;

import org.json.JSONObject;

public class ResponseEvent {
    public static final int _aeUser = -241;
    /**
     * 1019 is the only positive code and 0 the only other non-negative one, so a check for
     * negative values alone does not catch it.
     */
    public static final int _alreadyProvision = 1019;
    public static final int _appParamNull = -204;
    public static final int _connectionError = -404;
    public static final int _connectionTimeout = -402;
    public static final int _deviceIdIsNull = -100;
    public static final int _differentUserInput = -104;
    public static final int _differentVersion = -107;
    public static final int _failDecryption = -105;
    public static final int _failEncryption = -102;
    public static final int _failGenerateKeyPair = -106;
    public static final int _failGetPublicKeyNull = -103;
    public static final int _failSQLite = -101;
    public static final int _ipNull = -401;
    public static final int _jsonParsingError = -108;
    public static final int _mobileAliasNull = -203;
    public static final int _parametersMissing = -207;
    public static final int _passwordNull = -202;
    public static final int _permission_READ_PHONE_STATE = -301;
    public static final int _publicKeyNull = -206;
    public static final int _serverInternalError = -500;
    public static final int _serverNotFound = -403;
    public static final int _success = 0;
    public static final int _tenantIdNull = -205;
    public static final int _unknownError = -900;
    public static final int _userIdNull = -201;

    private JSONObject result;

    /**
     * The JSON is stored as given, null included, and getResult returns the same reference.
     */
    public ResponseEvent(JSONObject result) {
        this.result = result;
    }

    /**
     * Matches the code against each constant by value, e.g. -402 gives "Connection Operation timed
     * out"; a constant without a case here has no message.
     */
    public static String getReturnMsg(int returnCode) {
        switch (returnCode) {
            case _success :
                return "Success";
            case _deviceIdIsNull :
                return "DeviceID is Null or Not Provisioned";
            case _failSQLite :
                return "SQLite error";
            case _failEncryption :
                return "Encryption error";
            case _failGetPublicKeyNull :
                return "Get Public Key Error";
            case _differentUserInput :
                return "Tenant ID or Mobile Alias of the Provisioned Device is Different";
            case _failDecryption :
                return "Decryption error";
            case _failGenerateKeyPair :
                return "Generate Key Pair error";
            case _differentVersion :
                return "Version of the Provisioning is Different";
            case _jsonParsingError :
                return "Json Parsing error";
            case _userIdNull :
                return "User ID is Null";
            case _passwordNull :
                return "Password is Null";
            case _mobileAliasNull :
                return "Mobile Alias is Null";
            case _appParamNull :
                return "App Name and Version must not be null";
            case _tenantIdNull :
                return "TenantId is Null";
            case _publicKeyNull :
                return "Public key null";
            case _parametersMissing :
                return "Some parameters are missing";
            case _connectionTimeout :
                return "Connection Operation timed out";
            case _ipNull :
                return "IP address must not be null";
            case _serverNotFound :
                return "Server Not Found";
            case _connectionError :
                return "Connection error";
            case _serverInternalError :
                return "Server internal Error";
            case _alreadyProvision :
                return "[Provision] Already Provision State";
            case _permission_READ_PHONE_STATE :
                return "Need Permission : READ_PHONE_STATE";
            case _aeUser :
                return "User Type is Android Enterprise";
            case _unknownError :
                return "Unknown error from Provisioning";
            // Unlisted codes such as 7 give null rather than a generic text, so a caller must
            // handle a null message.
            default :
                return null;
        }
    }
    public static Object[] returnCodeWithMsg(int returnCode) {
        // Example: -401 yields {Integer -401, "IP address must not be null", null}; the code is
        // autoboxed, and the third slot is always null here.
        Object[] infoArr = new Object[]{returnCode, getReturnMsg(returnCode), null};
        return infoArr;
    }
    public JSONObject getResult() {
        return this.result;
    }
}
