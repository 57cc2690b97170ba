/*
 * String keys and integer result codes used together with EMMSSO. The SSO_KEY names are attribute
 * names to put in the list passed to EMMSSO.querySSO, whose result map is keyed by those same
 * strings. ScreenLockPasswordResult holds codes to compare with the int that
 * EMMSSO.verifyScreenLockPassword returns.
 */
package com.lansabex.emm.sdk.core.apis.sso;

/**
 * Defines SSO key values.
 */
public final class SSOConstants {

    /**
     * Compare the result of EMMSSO.verifyScreenLockPassword with these names rather than literals:
     * -1 means the password is blocked and 0 means it succeeded. Only these two codes are named,
     * so any other returned value has no constant here.
     */
    public final class ScreenLockPasswordResult {
        /**
         * The ScreenLock password is blocked.
         */
        public static final int SCREENLOCK_PASSWORD_BLOCKED = -1;
        /**
         * The ScreenLock password is successful.
         */
        public static final int SCREENLOCK_PASSWORD_RESULT_OK = 0;
    }

    /**
     * The key for a bookmark.
     */
    public static final String SB_BOOKMARK_KEY = "bookmarkList";
    /**
     * The key for a user homepage.
     */
    public static final String SB_HOMEPAGE_KEY = "homePage";

    /**
     * Unlike the attribute keys below, this value contains a colon. It is a separate constant from
     * EMMSSO.queryDeviceLicense, which takes no key argument at all.
     */
    public static final String DEVICE_LICENSE_KEY = "sds:license";

    /**
     * Attribute keys for EMMSSO.querySSO, whose map uses the names from the input list as its
     * keys. For example, querying with SSO_KEY_MAIL and SSO_KEY_USER_ID gives entries under "mail"
     * and "userId", each holding the data, or null when the service has none. Case therefore
     * matters when reading the map back.
     */
    public static final String SSO_KEY_NICK_NAME = "nickname";
    public static final String SSO_KEY_HOME_POSTAL_ADDRESS = "homepostaladdress";
    public static final String SSO_KEY_MAIL = "mail";
    public static final String SSO_KEY_MOBILE = "mobile";
    public static final String SSO_KEY_O = "";
    public static final String SSO_KEY_CN = "";
    public static final String SSO_KEY_OU = "";
    public static final String SSO_KEY_TELEPHONE_NUMBER = "telephonenumber";
    /**
     * Mixed case, unlike most keys here; a map lookup with "userid" would not find this entry.
     */
    public static final String SSO_KEY_USER_ID = "userId";
    public static final String SSO_KEY_DEPARTMENT_NUMBER = "departmentnumber";
    public static final String SSO_KEY_TITLE = "title";
    public static final String SSO_KEY_EMPLOYEE_NUMBER = "employeenumber";
    public static final String SSO_KEY_POSTAL_ADDRESS = "postaladdress";
    public static final String SSO_KEY_DESCRIPTION = "description";
    public static final String SSO_KEY_L = "";
    public static final String SSO_KEY_GRADE_OR_TITLE = "epgradeortitle";
    public static final String SSO_KEY_EP_ORGANIZATION_NUMBER = "eporganizationnumber";
    public static final String SSO_KEY_HOME_PHONE = "homephone";
    public static final String SSO_KEY_C = "";
    public static final String SSO_KEY_POSTAL_CODE = "postalcode";
    public static final String SSO_KEY_SN = "";
    public static final String SSO_KEY_PREFERRED_LANGUAGE = "preferredlanguage";
    /**
     * Also mixed case, with a capital H. Read the querySSO result with this constant rather than a
     * retyped literal.
     */
    public static final String SSO_KEY_MAIL_HOST = "mailHost";
    public static final String SSO_KEY_EP_GENDER = "epgender";
    public static final String SSO_KEY_EMPLOYEE_TYPE = "employeetype";
    public static final String SSO_KEY_ENC_KEY = "";
    public static final String SSO_KEY_EP_EN_GIVEN_NAME = "epengivenname";
    public static final String SSO_KEY_DN = "";
    public static final String SSO_KEY_EP_SECURITY_LEVEL = "epsecuritylevel";
    public static final String SSO_KEY_EP_ACCOUNT_STATUS = "epaccountstatus";
    public static final String SSO_KEY_EP_EN_TITLE = "epentitle";
    public static final String SSO_KEY_EP_NATIVE = "epnative";
    public static final String SSO_KEY_EP_TITLE_SORT_ORDER = "eptitlesortorder";
    public static final String SSO_KEY_GIVEN_NAME = "givenname";
    public static final String SSO_KEY_EP_ID = "epid";
    public static final String SSO_KEY_EP_EN_DEPARTMENT = "ependepartment";
    public static final String SSO_KEY_EP_EN_CN = "epencn";
    public static final String SSO_KEY_EP_DEFAULT_COMP_CODE = "epdefaultcompcode";
    public static final String SSO_KEY_EP_EN_ORGANIZATION_NAMME = "epenorganizationname";
    public static final String SSO_KEY_EP_EN_SN = "epensn";
    public static final String SSO_KEY_EP_PREFERRED_LANGUAGE = "eppreferredlanguage";
    public static final String SSO_KEY_EP_USER_STATUS = "epuserstatus";
    public static final String SSO_KEY_EP_IN_DEPT_CODE = "epindeptcode";
    public static final String SSO_KEY_EP_TITLE_NUMBER = "eptitlenumber";
    public static final String SSO_KEY_DEPARTMENT = "department";
    public static final String SSO_KEY_EP_REGISTER_NUMBER = "epregisternumber";
    public static final String SSO_KEY_EP_USER_LEVEL = "epuserlevel";
    public static final String SSO_KEY_EP_HOME_L = "ephomel";
    public static final String SSO_KEY_EP_VOIP_NUMBER = "";
    public static final String SSO_KEY_EP_HOME_POSTAL_CODE = "ephomepostalcode";
    public static final String SSO_KEY_EP_IS_BLUE = "episblue";
}
