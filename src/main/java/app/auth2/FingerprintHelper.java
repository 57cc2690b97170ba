/*
 * Answers two fingerprint questions for login: whether the device has enrolled fingerprints, and
 * whether fingerprint login is allowed. The second answer combines the client profile's default
 * fingerprint setting with the presence of fingerprint hardware. Both methods are stateless, and
 * on failure they log the stack trace and answer false.
 */
package app.auth2;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Log;

import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import common.EmmException;
import logging.Logger2;

import org.json.JSONException;

public final class FingerprintHelper {

    public static boolean isFingerprintEnrolled() {
        Context context = AppContextHolder.appContext;
        try {
            // FingerprintManager exists only from API 23 (M), so older devices and devices without
            // the hardware fall through to false.
            if (DeviceInfo.hasFingerprintHardware() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
                if (fingerprintManager != null) {
                    return fingerprintManager.hasEnrolledFingerprints();
                }
            }
        } catch (SecurityException ex) {
            // A SecurityException, such as one caused by a missing permission, is logged and the
            // answer is false.
            Logger2.exception(FingerprintHelper.class, true, Log.getStackTraceString(ex));
        }
        return false;
    }

    public static boolean isFingerprintLoginEnabled() {
        // check settings
        boolean hasFingerprintHardware = DeviceInfo.hasFingerprintHardware();
        boolean useFingerprintAuthentication = false;

        ClientProfileManager manager = (ClientProfileManager) ManagerRegistry.getClientProfileManager();
        try {
            // Any value other than the literal "none", including null, allows fingerprint login
            // when hardware is present, so null with hardware gives true.
            String defaultFingerPrint = manager.getClientProfile().getDefaultFingerprint();
            Logger2.debug(FingerprintHelper.class, true, "defFingerPrint : " + defaultFingerPrint);

            // check profile setting && check hardware
            useFingerprintAuthentication = !"none".equals(defaultFingerPrint)
                            && hasFingerprintHardware;
        } catch (Exception e) {
            // Any failure, such as a null manager or profile throwing on the call above, leaves
            // the result false.
            Logger2.exception(FingerprintHelper.class, true, Log.getStackTraceString(e));
        }
        return useFingerprintAuthentication;
    }
}
