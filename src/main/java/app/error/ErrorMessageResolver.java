/*
 * Turns a string result code into a user-facing localized message read from the activity's string
 * resources. The code runs through three switches in turn: creation and setup codes, then removal
 * codes, both writing the shared message variable, then status codes writing a separate
 * policyMessage. Matching is exact and case-sensitive, and no label appears in more than one
 * switch, so at most one switch assigns anything. The result prefers a non-empty policyMessage,
 * then a non-empty message, then the unknown-error text read before any matching.
 */
package app.error;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.emm.client.lite.R;

/**
 * Only a static method and no fields, so calls share no state and the activity passed in is used
 * just to read strings.
 */
public final class ErrorMessageResolver {

    /**
     * Resolves the localized message for a result code, falling back to the
     * unknown error message.
     *
     * @param localeActivity source of the localized strings
     * @param resultCode the result code to resolve
     * @return the message for the result code
     */
    public static String getErrorMessage(FragmentActivity localeActivity, String resultCode) {
        // Default set before any matching, so a code no case knows comes back as this text; for
        // example "Foo" passes all three switches untouched and this string is returned.
        String message = localeActivity.getString(R.string.unknown_error);

        // Needed before the switches, since switching on a null String throws
        // NullPointerException.
        if (resultCode == null) {
            return message;
        }
        // Kept apart from message so the final fallback still has the unknown-error text if a
        // matched resource resolves empty and leaves message empty.
        String unknownMessage = message;

        // First switch covers creation and setup failures; each matched case replaces message with
        // its own resource and then leaves the switch.
        switch (resultCode) {
            case "NotSupportSdkVersion": {
                message = localeActivity.getString(R.string.setting_create_error_not_support_sdk);
            }
            break;
            case "NotSupportManufacturer": {
                message = localeActivity.getString(R.string.setting_create_error_not_support_manufacturer);
            }
            break;
            // Two codes share one block through fall-through, so both show the same work-profile
            // message.
            case "NotFoundProvisionActivity":
            case "NotSupportWorkProfile": {
                message = localeActivity.getString(R.string.setting_afw_cannot_support_work_profile);
            }
            break;
            case "NotSupportProduct": {
                message = localeActivity.getString(R.string.setting_create_error_not_support_product);
            }
            break;
            case "KnoxLicenseNotActivated": {
                message = localeActivity.getString(R.string.knox_create_error_license_not_activated);
            }
            break;
            case "KnoxWorkspaceLicensingCheckInProgress": {
                message = localeActivity.getString(R.string.knox_create_error_license_update_in_progress);
            }
            break;

            case "CreationAlreadyInProgress": {
                message = localeActivity.getString(R.string.setting_create_error_creation_already_in_progress);
            }
            break;
            case "NoAdminApk": {
                message = localeActivity.getString(R.string.setting_create_error_no_admin_apk);
            }
            break;

            case "AdminInstallationFailed": {
                message = localeActivity.getString(R.string.setting_create_error_admin_installation_failed);
            }
            break;

            case "AdminActivationFailed": {
                message = localeActivity.getString(R.string.setting_create_error_admin_activation_failed);
            }
            break;

            case "CreationFailedTimaDisabled": {
                message = localeActivity.getString(R.string.setting_create_error_creation_failed_tima_disabled);
            }
            break;

            case "NoConfigurationType": {
                message = localeActivity.getString(R.string.setting_create_error_no_configuration_type);
            }
            break;

            case "InternalError": {
                message = localeActivity.getString(R.string.setting_create_error_internal_error);
            }
            break;

            // The codes starting with Common here and below read resources in the
            // setting_create_tz group rather than setting_create_error.
            case "CommonInternalError": {
                message = localeActivity.getString(R.string.setting_create_tz_common_internal_error);
            }
            break;

            case "CommonInitError": {
                message = localeActivity.getString(R.string.setting_create_tz_common_init_error);
            }
            break;

            case "CommonResponseRequestMismatch": {
                message = localeActivity.getString(R.string.setting_create_tz_common_response_request_mismatch);
            }
            break;

            case "CommonCommunicationError": {
                message = localeActivity.getString(R.string.setting_create_tz_common_communication_error);
            }
            break;

            case "CommonCloseCommunicationError": {
                message = localeActivity.getString(R.string.setting_create_tz_common_close_communication_error);
            }
            break;

            case "CommonInitMsrModified": {
                message = localeActivity.getString(R.string.setting_create_tz_common_init_msr_modified);
            }
            break;

            case "CommonInitMsrMismatch": {
                message = localeActivity.getString(R.string.setting_create_tz_common_init_msr_mismatch);
            }
            break;

            case "CommonInitUninitializedSecureMem": {
                message = localeActivity.getString(R.string.setting_create_tz_common_init_uninitialized_secure_mem);
            }
            break;

            case "CommonInitErrorTamperFuseFail": {
                message = localeActivity.getString(R.string.setting_create_tz_common_init_error_tamper_fuse_fail);
            }
            break;

            case "CommonUndefinedError": {
                message = localeActivity.getString(R.string.setting_create_tz_common_undefined_error);
            }
            break;

            case "CommonNullPointerException": {
                message = localeActivity.getString(R.string.setting_create_tz_common_null_pointer_exception);
            }
            break;

            // A cancellation goes through the same path as the failures and gets its own message.
            case "CreationCancelled": {
                message = localeActivity.getString(R.string.setting_create_error_creation_cancelled);
            }
            break;

            case "FileSystemError": {
                message = localeActivity.getString(R.string.setting_create_error_filesystem_error);
            }
            break;

            // keystore
            case "KeystoreUninitialized": {
                // Keystore codes; this one reads a setting_create resource while the next two read
                // setting_create_tz ones.
                message = localeActivity.getString(R.string.setting_create_keystore_uninitialized);
            }
            break;

            case "KeystoreInitFailed": {
                message = localeActivity.getString(R.string.setting_create_tz_keystore_init_failed);
            }
            break;

            case "KeystoreError": {
                message = localeActivity.getString(R.string.setting_create_tz_keystore_error);
            }
            break;

            // Reads a setting_afw resource, the same group as the shared work-profile message
            // above.
            case "CannotProceedWorkProfile": {
                message = localeActivity.getString(R.string.setting_afw_cannot_proceed_work_profile);
            }
            break;

            case "CannotAddConfiguration": {
                message = localeActivity.getString(R.string.setting_create_cannot_add_configuration);
            }
            break;

            case "CannotObtainExchangeCertification": {
                message = localeActivity.getString(R.string.setting_create_cannot_obtain_exchangecert);
            }
            break;

            case "CannotInstallCaCertificate": {
                message = localeActivity.getString(R.string.setting_create_cannot_install_ca_certificate);
            }
            break;

            case "CannotInstallServerCertificate": {
                message = localeActivity.getString(R.string.setting_create_cannot_install_server_certificate);
            }
            break;

            case "CannotInstallUserCertificate": {
                message = localeActivity.getString(R.string.setting_create_cannot_install_user_certificate);
            }
            break;

            case "CannotInstallAdcsUserCertificate": {
                message = localeActivity.getString(R.string.setting_create_cannot_install_adcs_user_certificate);
            }
            break;

            case "CannotIssueAdcsUserCertificate": {
                message = localeActivity.getString(R.string.setting_create_cannot_issue_adcs_user_certificate);
            }
            break;

            // Reuses the NoConfigurationType resource, so both codes show identical text.
            case "AddKnoxConfigurationTypeFailed": {
                message = localeActivity.getString(R.string.setting_create_error_no_configuration_type);
            }
            break;

            case "AddingOtherConfiguration": {
                message = localeActivity.getString(R.string.setting_create_error_add_other_configuration);
            }
            break;

            // Reads from the configuration_alert_dialog strings instead of the setting_create
            // group.
            case "NotInstalledEmailApplication": {
                message = localeActivity.getString(R.string.configuration_alert_dialog_install_email_app);
            }
            break;

            case "GenericVpnNotSupportVendor": {
                message = localeActivity.getString(R.string.setting_create_generic_vpn_not_support_vender);
            }
            break;

            case "GenericVpnClientNotInstalled": {
                message = localeActivity.getString(R.string.setting_create_generic_vpn_client_not_installed);
            }
            break;

            case "GenericVpnClientNotBind": {
                message = localeActivity.getString(R.string.setting_create_generic_vpn_client_not_bind);
            }
            break;

            case "CannotGenericVpnProfileApply": {
                message = localeActivity.getString(R.string.setting_create_generic_vpn_cannot_apply_profile);
            }
            break;

            case "CannotGenericVpnProfileActive": {
                message = localeActivity.getString(R.string.setting_create_generic_vpn_cannot_active_profile);
            }
            break;

            case "PreconditionInsufficient": {
                message = localeActivity.getString(R.string.setting_create_precondition_insufficient);
            }
            break;

            case "PermissionNotGranted": {
                message = localeActivity.getString(R.string.knox_container_permission_not_granted);
            }
            break;

            // Last creation case; its break ends the first switch, and control still goes on to
            // the removal switch below.
            case "MaxLimitReached": {
                message = localeActivity.getString(R.string.setting_create_error_max_limit_reached);
            }
            break;
        }

        // removal error codes
        switch (resultCode) {
            // The second switch runs on every non-null code after the first, but none of its
            // labels match a first-switch label, so it only sets message when the first switch
            // left the default.
            case "CannotRemoveUserCertificate": {
                message = localeActivity.getString(R.string.setting_remove_cannot_remove_user_certificate);
            }
            break;

            case "CannotRemoveCaCertificate": {
                message = localeActivity.getString(R.string.setting_remove_cannot_remove_ca_certificate);
            }
            break;

            case "CannotRemoveConfiguration": {
                message = localeActivity.getString(R.string.setting_remove_cannot_remove_configuration);
            }
            break;

            // A success code also resolves here, so callers get a readable string for it rather
            // than the unknown-error text.
            case "RemoveContainerSuccess": {
                message = localeActivity.getString(R.string.setting_remove_remove_container_success);
            }
            break;

            // The literal code "UnknownError" maps to a removal-specific resource, which differs
            // from the unknown_error default used for unmatched codes.
            case "UnknownError": {
                message = localeActivity.getString(R.string.setting_remove_unknown_error);
            }
            break;

            case "ErrorDoesNotExist": {
                message = localeActivity.getString(R.string.setting_remove_error_does_not_exist);
            }
            break;

            // Distinct from "InternalError" in the first switch; each reads its own resource.
            case "ErrorInternalError": {
                message = localeActivity.getString(R.string.setting_remove_error_internal_error);
            }
            break;
            // Case matters: "GenericVPNClientNotBind" lands here, while "GenericVpnClientNotBind"
            // is matched by the first switch and gets a different resource.
            case "GenericVPNClientNotBind": {
                message = localeActivity.getString(R.string.setting_remove_generic_vpn_client_not_bind);
            }
            break;
        }

        // A null start lets the isEmpty check below treat an unmatched status code as absent; it
        // is kept separate so a status message takes priority over message.
        String policyMessage = null;
        // The third switch maps status codes such as "Allow" or "NonCompliance"; these labels are
        // absent from both earlier switches, so message stays at the default for them.
        switch (resultCode) {
            case "Modified": {
                policyMessage = localeActivity.getString(R.string.policy_security_modifiied);
            }
            break;
            case "DisallowRecord": {
                policyMessage = localeActivity.getString(R.string.policy_security_disallow_record);
            }
            break;
            case "Insufficient": {
                policyMessage = localeActivity.getString(R.string.policy_security_insufficient);
            }
            break;
            case "Allow": {
                policyMessage = localeActivity.getString(R.string.policy_security_allow);
            }
            break;
            case "Disallow": {
                policyMessage = localeActivity.getString(R.string.policy_security_disallow);
            }
            break;
            case "Sufficient": {
                policyMessage = localeActivity.getString(R.string.policy_security_sufficient);
            }
            break;
            case "Compliance": {
                policyMessage = localeActivity.getString(R.string.policy_security_compliance);
            }
            break;
            case "NonCompliance": {
                policyMessage = localeActivity.getString(R.string.policy_security_noncompliance);
            }
            break;
            case "Official": {
                policyMessage = localeActivity.getString(R.string.policy_security_official);
            }
            break;
            // Last case, so the missing break has no effect: control leaves the switch either way.
            case "NA": {
                policyMessage = localeActivity.getString(R.string.policy_security_na);
            }
        }

        // Trace: "Allow" sets policyMessage, which is returned here; "NoAdminApk" leaves it null,
        // so the next check returns message.
        if (!TextUtils.isEmpty(policyMessage)) {
            return policyMessage;
        }
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // Reached only when message is empty; returns the unknown-error text read at the start.
        return unknownMessage;
    }

}
