/*
 * Drives RequestDeactivateActivity against a local EMM server twice. The first request uses a
 * wrong OTP, which the server refuses. The second uses the OTP the server stored, which yields an
 * offline code that is shown on screen and then saved as an image. The request helper builds the
 * activity with user and OTP extras, clicks the request button and polls progressText until either
 * outcome appears. Device id, phone number, tenant and server address are set up before the first
 * request.
 */
package com.lansabex.emm.client.sdscustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lansabex.emm.client.lite.R;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import emmserver.EmmServerStandIn;
import host.Wait;
import settings.PushOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: the deactivation request reaches the EMM server with the OTP it handed out; the result screen is saved as an image. */
@RunWith(RobolectricTestRunner.class)
public class RequestDeactivateActivityTest {

    /**
     * Returns as soon as progressText shows either the failure text or the offline-code text, so
     * each caller must assert which of the two it got.
     */
    private static RequestDeactivateActivity request(String otp) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestDeactivateActivity.class)
                .putExtra("key_user_id", "u1").putExtra("key_otp_code", otp);
        RequestDeactivateActivity activity = Robolectric.buildActivity(RequestDeactivateActivity.class, intent).setup().get();
        activity.requestButton.performClick();
        String failed = activity.getString(R.string.failed_deactivate_deactivation_request);
        String offline = activity.getString(R.string.deactivate_offline_code);
        Wait.until("the server's answer shown", () -> activity.progressText.getText().toString().contains(failed)
                || activity.progressText.getText().toString().contains(offline));
        return activity;
    }

    @Test
    public void wrongOtpIsRefusedAndRightOneGivesTheOfflineCodeToSave() throws Exception {
        EmmServerStandIn server = new EmmServerStandIn().start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
            // The store is process-wide: an instance left by an earlier test holds that test's preferences.
            SharedInstanceCache.weakInstanceCache = null;
            // READ_PHONE_STATE lets the activity read the line number set next; the request body
            // is later expected to carry it as mobile=01012345678.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
            shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+821012345678");
            server.addTenant("T1", false);
            server.enroll("T1", "D1", "u1", null);
            // The server keys OTPs as "tenant/user", so "T1/u1" matches the TENANT_ID stored next
            // and the key_user_id extra "u1" that request() passes.
            server.otpCodes.put("T1/u1", "482913");
            SharedInstanceCache.getSharedInstance().putString("TENANT_ID", "T1");
            // Points the loaded profile at the server over plain http; normalize() runs only after
            // all three fields are set.
            PushOptions options = ManagerRegistry.getConfigLoader().getProfile();
            options.emmServer.connectionType = "http";
            options.emmServer.host = server.host();
            options.emmServer.port = String.valueOf(server.port());
            options.normalize();

            // With a wrong OTP the failure text must be followed by F046, requestDone must stay
            // false and the server must hold no offline code for D1.
            RequestDeactivateActivity refused = request("111111");
            assertTrue(refused.progressText.getText().toString().contains(refused.getString(R.string.failed_deactivate_deactivation_request) + "F046"));
            assertFalse(refused.requestDone);
            assertEquals(null, server.device("T1", "D1").offlineCode);

            // With the right OTP the server must have received a requestDeactivateDevice.do call
            // carrying both the mobile number and the OTP, and the screen must show the exact
            // offline code the server stored for D1.
            RequestDeactivateActivity done = request("482913");
            assertTrue(server.received.stream().anyMatch(r -> r.path.endsWith("/requestDeactivateDevice.do")
                    && r.body.contains("mobile=01012345678") && r.body.contains("otpCode=482913")));
            String offline = server.device("T1", "D1").offlineCode;
            assertTrue(done.progressText.getText().toString().contains(done.getString(R.string.deactivate_offline_code) + " " + offline));
            assertTrue(done.requestDone);
            assertEquals(View.VISIBLE, done.saveButton.getVisibility());

            // Saving runs asynchronously, so the test waits on imageSaved and then counts inserts
            // into the external images collection; a count of one means a single image was
            // written.
            done.saveButton.performClick();
            Wait.until("the result screen saved", () -> done.imageSaved);
            assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().stream()
                    .filter(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).count());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into
            // later tests.
            server.stop();
        }
    }
}
