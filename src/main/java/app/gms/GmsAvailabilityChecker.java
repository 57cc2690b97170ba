/*
 * Asks Google Play services whether it is usable on this device, logs the raw status code and
 * returns it wrapped in a GmsStatusResult.
 */
package app.gms;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import app.callback2.AvailabilityChecker;
import logging.Logger2;
import model.GmsStatusResult;

public final class GmsAvailabilityChecker implements AvailabilityChecker {
    /**
     * One library instance, obtained once when the class is loaded.
     */
    public static final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

    public final GmsStatusResult checkGmsAvailability(Context context) {
        int isGooglePlayServicesAvailable = apiAvailability.isGooglePlayServicesAvailable(context);
        Logger2.debug(GmsAvailabilityChecker.class, "isGcmAvailable, result : " + isGooglePlayServicesAvailable);
        GmsStatusResult result = new GmsStatusResult();
        // The library's status code is stored exactly as returned, with no mapping to other
        // values.
        result.resultCode = isGooglePlayServicesAvailable;
        return result;
    }
}
