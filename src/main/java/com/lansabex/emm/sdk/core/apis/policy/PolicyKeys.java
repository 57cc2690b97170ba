package com.lansabex.emm.sdk.core.apis.policy;

/**
 * Defines policy keys
 */
public final class PolicyKeys {
    public final class Security {
        /**
         * The base of the security policy key for securing application
         */
        public static final String KEY_AppSecurity = "AppSecurity";
        public final class AS {
            /**
             * Prohibition of a screenshot policy key
             */
            public static final String KEY_CaptureAllow = "CaptureAllow";
            /**
             * Default value of the prohibition of a screenshot policy key
             */
            public static final boolean DEF_CaptureAllow = false;

            /**
             * Prohibition of a copy and paste of the text policy key
             */
            public static final String KEY_TextCopyAllow = "TextCopyAllow";
            /**
             * Default value of the prohibition of a copy and paste of text policy key
             */
            public static final boolean DEF_TextCopyAllow = false;

            /**
             * INI file policy key
             */
            public static final String KEY_INIFileAllow = "INIFileAllow";
            /**
             * Default value of the INI file policy key
             */
            public static final boolean DEF_INIFileAllow = false;
        }
    }
}
