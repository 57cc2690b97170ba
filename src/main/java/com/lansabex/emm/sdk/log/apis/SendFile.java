/*
 * Holds only constants: integer return codes and, in the nested Parameters class, string key
 * names, with no state or methods. Apart from SUCCESS (0) and READY (1), every code is negative.
 * Error codes are grouped as missing parameters, run-time failures and missing arguments, but the
 * values in a group are not contiguous. For example, the missing-parameter codes are -120 to -122,
 * -102 to -104 and -106, so a group cannot be tested by a range check.
 */
package com.lansabex.emm.sdk.log.apis;

public class SendFile {
    /**********************************************************************************************
    * Public Constants                                                                          *
    **********************************************************************************************/

    // Return codes
    /***
    *  General success
    */
    public static final int SUCCESS                            =      0;
    /**
     * SUCCESS and READY are the only non-negative codes, so a check of code >= 0 accepts both,
     * while code == SUCCESS accepts only 0.
     */
    public static final int READY                              =      1;

    // Error codes-No Parameter
    /***
    *  Error no IP address
    */
    public static final int ERR_NO_IP                          =   -120;
    /***
    *  Error no port number
    */
    public static final int ERR_NO_PORT                        =   -121;
    /***
    *  Error no context URL
    */
    public static final int ERR_NO_CONTEXTURL                  =   -122;
    /***
    *  Error no User ID
    */
    public static final int ERR_NO_USERID                      =   -102;
    /***
    *  Error no device ID
    */
    public static final int ERR_NO_DEVICEID                    =   -103;
    /***
    *  Error no tenant ID
    */
    public static final int ERR_NO_TENANTID                    =   -104;
    /***
    *  Error no module
    */
    public static final int ERR_NO_MODULE                      =   -106;


    // Error codes -Run time error
    /***
    *  Error encryption
    */
    public static final int ERR_ENCRYPTION                     =   -105;
    /***
    *  Error network connect
    */
    public static final int ERR_NEWTORK_CONNECT                =   - 100;
    /***
    *  Error network
    */
    public static final int ERR_NETWORK                        =   -124;
    /***
    *  Error sending timeout
    */
    public static final int ERR_TIMEOUT                        =   -123;
    /***
    *  Unknown error
    */
    public static final int ERR_UNKNOWN                        =   -125;
    /***
    *  Error file encoding format
    */
    public static final int ERR_FILE_ENCODING                  =   -126;

    // Error codes-No Argument
    /***
    *  Error no file name
    */
    public static final int ERR_NO_FILENAME                    =   -140;
    /***
    *  Error no data
    */
    public static final int ERR_NO_DATA                        =   -141;

    /**********************************************************************************************
    * Parameters                                                                                 *
    **********************************************************************************************/

    static public class Parameters
    {
        /**
         * Each constant holds the literal key text, reached as SendFile.Parameters.NAME without
         * any instance. Constant names differ from their values in places, e.g. IP is "ipAddress"
         * and PORT is "portNumber", so renaming a constant keeps the key while editing a literal
         * changes it.
         */
        public static final String DEVICE_ID                  = "deviceId";
        public static final String TENANT_ID                  = "tenantId";
        public static final String USER_ID                    = "userId";
        public static final String IP                         = "ipAddress";
        public static final String PORT                       = "portNumber";
        public static final String CONTEXT_URL                = "contextUrl";
        public static final String CONTEXT_TYPE               = "contextType";
        public static final String PRIVATE_KEY                = "privateKey";
        public static final String MODULE                     = "module";
        public static final String TIMEOUT                    = "timeout";
        public static final String APPLICATION_NAME           = "applicationName";
        public static final String DOMAIN                     = "domain";
        public static final String AUDIT_STORAGE              = "auditStorage";
        public static final String FILE_SIZE_LIMIT            = "fileSizeLimit";
        public static final String MAX_HISTORY                = "maxHistory";
        public static final String AVAILABLE_TRANSFER         = "availableTransfer";
    }
}
