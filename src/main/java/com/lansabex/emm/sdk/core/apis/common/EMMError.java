package com.lansabex.emm.sdk.core.apis.common;

/**
 * Returns the status and information generated when the function requested by the SDK API is executed.<br>
 * Users can check the state by checking the code value.
 */
public class EMMError {

    /**
     * Status codes for SDK APIs .
     */
    public class Code {
        /**
         * Execution success.
         */
        public static final int EMM_SUCCESS = 0;
        /**
         * This error occurs when an unknown problem occurs.
         */
        public static final int EMM_UNKNOWN_ERROR = -100001;
        /**
         * This error occurs when incorrect parameter data is passed.
         */
        public static final int EMM_INVALID_ARGUMENT = -100002;
        /**
         * This error occurs when json formatting fails.
         */
        public static final int EMM_JSON_EXP_ERROR = -100003;
        /**
         * This error occurs when the user cancels processing during user interaction.
         */
        public static final int EMM_USER_CANCELED = -100004;
        /**
         * This error can occur when a network time-out occurs in the HTTP client.
         */
        public static final int EMM_NETWORK_TIMEOUT = -100005;
        /**
         * This error occurs when the class is not found.
         */
        public static final int EMM_CLASS_NOT_FOUND = -100006;
        /**
         * This error occurs when the method name is not found.
         */
        public static final int EMM_NO_SUCH_METHOD = -100007;
        /**
         * This error can occur when a path that does not exist in the file system is specified.
         */
        public static final int EMM_FILE_NOT_FOUND = -100008;
        /**
         * This error can occur when an internal storage access fails.
         */
        public static final int EMM_STORAGE_NOT_FOUND = -100009;
        /**
         * Raised when a Remote-related exception occurs.
         */
        public static final int EMM_REMOTE_EXCEPTION = -100010;
        /**
         * This error occurs when an IO exception occurs.
         */
        public static final int EMM_IO_EXCEPTION = -100011;
        /**
         * This error occurs when an illegalArgument exception occurs.
         */
        public static final int EMM_ILLEGALARGUMENT_EXCEPTION = -100012;

        /**
         * This error occurs when no lock password is set.
         */
        public static final int EMM_SSO_NO_LOCK_PASSWORD = -100053;
        /**
         * This error occurs when a user logout.
         */
        public static final int EMM_SSO_SIGN_OFF = -100052;
        /**
         * This error occurs when the SSO server is not installed.
         */
        public static final int EMM_SSO_SERVER_IS_NOT_INSTALLED = -100051;
        /**
         * This error occurs when the screen locked.
         */
        public static final int EMM_SSO_SCREEN_IS_LOCKED =-100054;
        /**
         * This error occurs while the SSO service is binding.
         */
        public static final int EMM_SSO_SERVICE_IS_BINDING =-100055;
        /**
         * This error occurs when the lock does not match.
         */
        public static final int EMM_SSO_LOCK_IS_NOT_MATCHED =-100056;
        /**
         * This error occurs when the user cancels the app installation while the application is installed.
         */
        public static final int EMM_SSO_APP_INSTALL_CANCLED =-100057;
        /**
         * This error occurs when the app installation fails during the app installation.
         */
        public static final int EMM_SSO_APP_INSTALL_FAILED =-100058;
        /**
         * Error when user try to sign out.
         */
        public static final int EMM_SSO_LOGOUT =-100059;
        /**
         * This error occurs when license information cannot be found.
         */
        public static final int EMM_LICENSE_INFO_NOTFOUND = -100101;
        /**
         * This error occurs when security policy information cannot be found.
         */
        public static final int EMM_POLICY_INFO_NOTFOUND = -100102;
        /**
         * Error occurred when server configuration information cannot be found.
         */
        public static final int EMM_SERVER_INFO_NOTFOUND = -100103;
        /**
         * Error occurred because MDM policy information could not be found.
         */
        public static final int EMM_MDM_POLICY_INFO_NOTFOUND = -100104;

        /**
         * Error occurred because user preferences could not be found.
         */
        public static final int EMM_USERPREFERENCE_NOTFOUND = -100105;

    }

    /**
     * Code associated message.
     */
    public class Msg {
        public static final String EMM_SUCCESS = "EMM_SUCCESS";
        public static final String EMM_UNKNOWN_ERROR = "EMM_UNKNOWN_ERROR";
        public static final String EMM_INVALID_ARGUMENT = "EMM_INVALID_ARGUMENT";
        public static final String EMM_JSON_EXP_ERROR = "EMM_JSON_EXP_ERROR";
        public static final String EMM_USER_CANCELED = "EMM_USER_CANCELED";
        public static final String EMM_NETWORK_TIMEOUT = "EMM_NETWORK_TIMEOUT";
        public static final String EMM_CLASS_NOT_FOUND = "EMM_CLASS_NOT_FOUND";
        public static final String EMM_NO_SUCH_METHOD = "EMM_NO_SUCH_METHOD";
        public static final String EMM_FILE_NOT_FOUND = "EMM_FILE_NOT_FOUND";
        public static final String EMM_STORAGE_NOT_FOUND = "EMM_STORAGE_NOT_FOUND";
        public static final String EMM_REMOTE_EXCEPTION = "EMM_REMOTE_EXCEPTION";
        public static final String EMM_IO_EXCEPTION = "EMM_IO_EXCEPTION";
        public static final String EMM_ILLEGALARGUMENT_EXCEPTION = "EMM_ILLEGALARGUMENT_EXCEPTION";

        public static final String EMM_LICENSE_INFO_NOTFOUND = "EMM_LICENSE_INFO_NOTFOUND";
        public static final String EMM_POLICY_INFO_NOTFOUND = "EMM_POLICY_INFO_NOTFOUND";
        public static final String EMM_SERVER_INFO_NOTFOUND = "EMM_SERVER_INFO_NOTFOUND";
        public static final String EMM_MDM_POLICY_INFO_NOTFOUND = "EMM_MDM_POLICY_INFO_NOTFOUND";
        public static final String EMM_SSO_SERVER_IS_NOT_INSTALLED = "EMM_SSO_SERVER_IS_NOT_INSTALLED";
        public static final String EMM_SSO_SIGN_OFF = "";
        public static final String EMM_SSO_LOGOUT        = "";
        public static final String EMM_SSO_NO_LOCK_PASSWORD = "EMM_SSO_NO_LOCK_PASSWORD";
        public static final String EMM_SSO_SCREEN_IS_LOCKED = "EMM_SSO_SCREEN_IS_LOCKED";
        public static final String EMM_SSO_SERVICE_IS_BINDING = "EMM_SSO_SERVICE_IS_BINDING";
        public static final String EMM_SSO_LOCK_IS_NOT_MATCHED = "EMM_SSO_LOCK_IS_NOT_MATCHED";
        public static final String EMM_SSO_APP_INSTALL_CANCLED = "EMM_SSO_APP_INSTALL_CANCLED";
        public static final String EMM_SSO_APP_INSTALL_FAILED = "EMM_SSO_APP_INSTALL_FAILED";
    }


    public EMMError() {

    }
}
