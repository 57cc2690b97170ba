/*
 * Turns integer error codes into user-facing text built from localized Android string resources,
 * most followed by a parenthesized reference code. getErrorMessage looks the code up in a switch
 * and builds the text. Codes the switch does not handle go to defaultErrorMsgForCodeZero, which
 * picks a resource with no suffix and otherwise falls back to the generic unknown-error text.
 * Nothing is cached or shared between calls; each call reads strings only from the Context passed
 * in.
 */
package app.error;

import android.content.Context;

import com.lansabex.emm.client.lite.R;

/**
 * Holds no fields; both methods are static and depend only on their arguments.
 */
public final class ErrorMessages {

    /**
     * A null context throws a NullPointerException for any code listed in the switch, because
     * getString is called on it directly, but for any other code it yields null, since only the
     * fallback checks the context.
     */
    public static String getErrorMessage(Context context, int errorCode) {
    	// Stays null unless a case matches; null is the signal that sends the code to the fallback
    	// method below.
    	StringBuffer Message = null;
    	
        switch (errorCode) {

	        case 9501:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_registeracc_network_fail)).append(" (A1024)");
	            break;
	        case 1022:
	            // This suffix, and those for 1004 and 1005, carry two leading spaces, so the text
	            // spacing differs from the single-space suffixes elsewhere.
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_incorrect_account)).append("  (B5004)");
	            break;
	        case 9002:
	            Message = new StringBuffer(context.getString(R.string.user_error)).append(" (B5012)");
	            break;
	
	        case 9001:
	            Message = new StringBuffer(context.getString(R.string.authentication_error)).append(" (A1004)");
	            break;
	        case 9003:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_not_registered_device)).append(" (C1005)");
	            break;
	        case 9204:
	            // Shares its text with 9003 but appends no reference code.
	            Message = new StringBuffer(context.getString(R.string.setting_acc_not_registered_device));
	            break;
	        case 9004:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_no_matched_device)).append(" (C1006)");
	            break;
	
	        case 9006:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_device_inactivated)).append(" (C1009)");
	            break;
	
	        case 9008:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_no_matched_device)).append(" (C1011)");
	            break;

	        case 9301:
	            // Returned without any reference code.
	            Message = new StringBuffer(context.getString(R.string.launcher_no_notice2));
	            break;
	
	        case 9401:
	            Message = new StringBuffer(context.getString(R.string.device_cerfiticate_issue_fail)).append(" (A1011)");
	            break;

	        case 1:
	            Message = new StringBuffer(context.getString(R.string.registering_push_service_failed)).append(" (A3002)");
	            break;
	        case 2:
	            Message = new StringBuffer(context.getString(R.string.registering_push_service_failed_retry)).append(" (A3001)");
	            break;
	        case 1002:
	            Message = new StringBuffer(context.getString(R.string.unknown_error)).append(" (A5003)");
	            break;
	        case 9202:
	            Message = new StringBuffer(context.getString(R.string.receiving_profile_failed)).append(" (A3000)");
	            break;
	        case 1004:
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_no_device_id)).append("  (B5004)");
	            break;
	        case 1005:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_not_registered_device)).append("  (B5005)");
	            break;
	        case 1023:
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_incorrect_account)).append(" (B5013)");
	            break;
	        case 1019:
	            Message = new StringBuffer(context.getString(R.string.provisioning_already_provision)).append(" (B5010)");
	            break;
	        // Falls through into the 1025 case, so -1033 and 1025 produce identical text with the
	        // B5019 suffix.
	        case -1033:
	        case 1025:
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_exceed_device_number)).append(" (B5019)");
	            break;
	
	        case 2003:
	            Message = new StringBuffer(context.getString(R.string.service_provision_no_found_tenant_id)).append(" (F210)");
	            break;
	        case 2004:
	            Message = new StringBuffer(context.getString(R.string.service_provision_require_agreement)).append(" (F220)");
	            break;
	        case 2005:
	            Message = new StringBuffer(context.getString(R.string.service_provision_license_expired)).append(" (F230)");
	            break;
	        case 2006:
	            Message = new StringBuffer(context.getString(R.string.server_not_found_error)).append(" (F100)");
	            break;

	        case -500:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_registeracc_network_fail)).append(" (B4001)");
	            break;
	        case -401:
	            Message = new StringBuffer(context.getString(R.string.server_not_found_error)).append(" (B3001)");
	            break;
	        case -402:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_registeracc_network_fail)).append(" (B3002)");
	            break;
	        case -403:
	            Message = new StringBuffer(context.getString(R.string.server_not_found_error)).append(" (B3003)");
	            break;
	        case -404:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_registeracc_network_fail)).append(" (B3004)");
	            break;

	        case -104:
	            Message = new StringBuffer(context.getString(R.string.setting_acc_no_matched_device)).append(" (B5015)");
	            break;
	        case -201:
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_incorrect_account)).append(" (B2001)");
	            break;
	        case -202:
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_incorrect_account)).append(" (B2002)");
	            break;
	        case -203:
	            Message = new StringBuffer(context.getString(R.string.provisioning_failed_incorrect_mobile_id)).append(" (B2003)");
	            break;
	        case -100:
	            // The resource is used as a format string with the code as its argument, so -100
	            // is inserted as the text "-100" before " (B2001)" is appended. This is the same
	            // suffix that -201 uses.
	            Message = new StringBuffer(String.format(context.getString(R.string.provisioning_failed), Integer.toString(errorCode))).append(" (B2001)");
	            break;
	        // Any code not listed above, for example 9005 or 12345, ends up here and is resolved
	        // by the fallback instead.
	        default:
	        	Message = null;
        }
        // For example, 9005 is not in the switch, so the result is the PIN-blocked text from the
        // fallback with no reference code, and 12345 gives the unknown-error text.
        if (Message != null)
        	return Message.toString();
        return defaultErrorMsgForCodeZero(context, errorCode);
    }


    /**
     * Message without a code suffix for any error code not handled above.
     */
    private static String defaultErrorMsgForCodeZero(Context context, int errorCode) {
        // Left null when the context is null, so callers get null rather than an exception for
        // unhandled codes.
        String ErrorMsg = null;

        if (context != null) {
            // The conditions are tested in order and the first equal code wins; any code not
            // listed gets unknown_error. For example, 1001 gives the network-failure text, and
            // 9000 gives the password-change success text.
            ErrorMsg = (9000 == errorCode) ? context.getString(R.string.change_user_password_result_success):
                    (9001 == errorCode) ? context.getString(R.string.authentication_error):
                            (9003 == errorCode) ? context.getString(R.string.setting_acc_not_registered_device):
                                    (9004 == errorCode) ? context.getString(R.string.setting_acc_no_matched_device):
                                            (9005 == errorCode) ? context.getString(R.string.setting_cert_login_pin_blocked):
                                                    (9006 == errorCode) ? context.getString(R.string.setting_acc_device_inactivated):
                                                            (9007 == errorCode) ? context.getString(R.string.setting_acc_invalid_license):
                                                                    (9008 == errorCode) ? context.getString(R.string.provisioning_failed_incorrect_mobile_id):
                                                                            (1001 == errorCode) ? context.getString(R.string.setting_acc_registeracc_network_fail) : context.getString(R.string.unknown_error);
        }

        // Null only when the context was null; otherwise one of the resource strings.
        return ErrorMsg;
    }

}
