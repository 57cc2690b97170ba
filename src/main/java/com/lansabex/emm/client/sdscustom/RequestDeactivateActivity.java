/*
 * Screen that sends a device deactivation request and then saves a Bitmap to the shared Pictures
 * collection as a JPEG. A request tap schedules CaptureRunnable steps on a main-looper handler.
 * The phone number is read in the permission result for code 200 and passed to sendRequest, which
 * posts an ActionRunnable carrying the shared callback. The flags requesting, requestDone and
 * imageSaved are shared with those runnables and with saveBitmap, and decide what each tap and
 * back press does. The handler is created in onCreate, so messages and requests depend on onCreate
 * having run.
 */
package com.lansabex.emm.client.sdscustom;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.emm.client.lite.R;

import app.support2.MultiCallbackHandler;

import app.tasks.DispatchTask;

import app.util.AppContextHolder;
import app.util.DeviceInfo;

import androidx.appcompat.app.AlertDialog;
import emm.receiver.ToolbarBaseActivity;

import app.auth.ActionRunnable;
import app.auth.CaptureRunnable;
import app.auth.DialogClickListener;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import app.callbacks.DispatchRunnable;

import emm.client.request.RequestDeactivateDevice;

import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RequestDeactivateActivity extends ToolbarBaseActivity implements  View.OnClickListener {
    public static final int NO_FLAG = 0;
    /**
     * Empty until the code-200 permission result reads a number; onClick picks CaptureRunnable
     * mode 3 when it is non-empty and mode 2 otherwise.
     */
    public String phoneNumber = "";
    public RelativeLayout captureView;
    public Button saveButton;
    public Button requestButton;
    public TextView progressText;
    public TextView guideText;
    public TextView titleText;
    public TextView closeText;
    /**
     * Stays null until onCreate, so showMessage or sendRequest called earlier throws a
     * NullPointerException.
     */
    public Handler handler = null;
    public AlertDialog dialog;
    /**
     * While true, request taps only show a too-fast message.
     */
    public boolean requesting = false;
    public boolean requestDone = false;
    /**
     * Written by saveBitmap: true when every step completed without an exception, false when any
     * step threw.
     */
    public boolean imageSaved = false;
    public final MultiCallbackHandler callback = new MultiCallbackHandler(29, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_deactivate);
        // A main-looper handler makes every postDelayed callback in this class run on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.captureView = findViewById(R.id.root);

        this.closeText = findViewById(R.id.text_close);
        this.closeText.setOnClickListener(this);

        this.titleText = findViewById(R.id.text_title);
        this.guideText  = findViewById(R.id.text_desc);
        this.progressText = findViewById(R.id.text_progress);

        this.saveButton = findViewById(R.id.button_save);
        this.saveButton.setOnClickListener(this);

        this.requestButton = findViewById(R.id.button_request);
        this.requestButton.setOnClickListener(this);

    }

    @Override
    public final void onBackPressed() {
        // Leaving after a finished request whose image is unsaved asks for confirmation first; any
        // other state leaves as normal.
        if((requestDone) && (!imageSaved)) {
            showFinishDialog();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.button_request) {
            // A finished request is checked before one in progress, so once done the done message
            // always wins.
            if(requestDone) {
                showResourceMessage(R.string.done_request_drawer_menu_request);
                return;
            }

            if(requesting) {
                showResourceMessage(R.string.too_fast_request_drawer_menu_request_out);
                return;
            }

            // Set before any runnable is scheduled, so a second tap arriving before they run is
            // refused.
            requesting = true;

            // Mode 1 runs at once because onClick is already on the UI thread, the phone-dependent
            // step follows at 200 ms and mode 0 at 3000 ms.
            handler.postDelayed(new CaptureRunnable(this, 0), 3000);
            runOnUiThread(new CaptureRunnable(this, 1));

            if(phoneNumber!=null && !phoneNumber.equals("")) {
                handler.postDelayed(new CaptureRunnable(this, 3), 200);
            }
            else {
                handler.postDelayed(new CaptureRunnable(this, 2), 200);
            }
        }
        else if(id == R.id.button_save) {
            // Until requestDone is true saving is refused with a toast; afterwards each tap
            // schedules mode 4 after 100 ms.
            if(!requestDone) {
                Toast.makeText(this, getResources().getString(R.string.first_request_drawer_menu_request), Toast.LENGTH_SHORT).show();

            }
            else {
                handler.postDelayed(new CaptureRunnable(this, 4), 100);
            }
        }
        else if(id == R.id.text_close) {
            // Same rule as onBackPressed: an unsaved finished request goes through the finish
            // dialog instead of closing.
            if((requestDone) && (!imageSaved)) {
                showFinishDialog();
                return;
            }
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode)
        {
            // Only code 200 is handled; every other code goes straight to super.
            case 200:
                boolean granted = true;
                // Stops at the first denial; an empty grantResults array leaves granted true, so
                // the number is still read.
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        showMessage(getResources().getString(R.string.cant_find_mobileid_deactivation_request));
                        granted = false;
                        break;
                    }
                }
                // A denied permission leaves the phone number unread
                if (!granted)
                {
                    break;
                }
                TelephonyManager mtelephonyMgr = (TelephonyManager) AppContextHolder.appContext.getSystemService(Context.TELEPHONY_SERVICE);
                try
                {
                    // A SecurityException is only logged, leaving phoneNumber at its previous
                    // value, which starts as an empty string.
                    phoneNumber = mtelephonyMgr.getLine1Number();
                }
                catch (SecurityException e)
                {
                    Logger2.error(DeviceInfo.class, true, Log.getStackTraceString(e));
                }

                if(phoneNumber!=null && !phoneNumber.isEmpty()) {
                    // Every "+82" becomes "0"; for example "+821012345678" is sent as
                    // "01012345678".
                    phoneNumber = phoneNumber.replace("+82", "0");

                    sendRequest(phoneNumber, callback);
                }
                else {
                    showMessage(getResources().getString(R.string.cant_find_mobileid_deactivation_request));

                    // A null number is reset to empty, so onClick treats it as missing and picks
                    // mode 2.
                    phoneNumber = "";
                }
                Log.d("LoginActivity", "PhoneNumber : " + phoneNumber);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Writes bitmap as a quality-100 JPEG named lastName and records the outcome in
     * context.imageSaved. Being static, it reaches the activity only through context for the
     * resolver, the broadcast and the messages.
     */
    public static void saveBitmap(final RequestDeactivateActivity context, final Bitmap bitmap, final String lastName) {
        String checkPath;
        String savedPath;

        try {
            // checkPath is only logged and shown to the user; if the lookup throws it becomes
            // empty and the save still goes ahead.
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            checkPath = f.getAbsolutePath();
        }
        catch (Exception e) {
            e.printStackTrace();
            checkPath="";
        }

        OutputStream fos = null;

        try {
            Uri imageUri = null;
            File file = null;
            ContentValues contentValues = null;
            // From API 24 the image goes in through a MediaStore insert, which returns the URI to
            // write; below that a file under Pictures is written directly.
            if(Build.VERSION.SDK_INT >= 24) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String contentType = mime.getMimeTypeFromExtension("jpg");
                imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, lastName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, contentType);
                imageUri = context.getContentResolver().insert(imageUri, contentValues);

                Log.d("test2", "savePath=" + checkPath);

                ParcelFileDescriptor pdf = context.getContentResolver().openFileDescriptor(imageUri, "w", null);
                // Closing this stream also closes the descriptor.
                fos = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
            }
            else  {
                Log.d("test2", "saveBitmap");

                File imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String imagesDirPath = imagesDir.getAbsolutePath();

                Log.d("test2", "saveBitmap imagesDir:" + imagesDirPath);

                // Below API 24 the name gets ".jpg" appended, so "req_1" becomes
                // Pictures/req_1.jpg.
                file = new File(imagesDirPath, lastName + ".jpg");

                Log.d("test2", "savePath=" + checkPath);

                try {


                    if (file.exists()) {
                        try {
                            file.deleteOnExit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Opening the stream truncates any existing file of that name, so the new JPEG
                // replaces its content.
                fos = new FileOutputStream(file);
            }

            Log.d("test2", "pre bitmap.compress");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.d("test2", "post bitmap.compress");

            try {
                // Flush and close failures are each logged and ignored, so neither one marks the
                // save as failed.
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(Build.VERSION.SDK_INT >= 24) {
                // Re-applies the same display name and MIME type to the inserted row once the
                // bytes are written.
                context.getContentResolver().update(imageUri, contentValues, null, null);
            }
            else {
                // Below API 24 the media scanner is asked to index the new file.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            // Reached only when no step above threw; the path message is queued, then the
            // completion message.
            context.imageSaved = true;
            savedPath = checkPath;
            context.showMessage(savedPath + "\n");
            context.showMessage(context.getString(R.string.save_done_request_drawer_menu_request));
        }
        catch (Exception e) {
            // Any failure, including a failed insert or open, marks the image unsaved, which keeps
            // the finish dialog active on leaving.
            e.printStackTrace();
            context.imageSaved = false;
        }

        // Showing the failure message is itself guarded, so an error while displaying it cannot
        // escape saveBitmap.
        if(!context.imageSaved) {
            try {
                context.showResourceMessage(R.string.failed_capture_deactivation_request);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the request from the cached tenant id, the user id and OTP code in the launching
     * intent, and the given phone number, then hands it with callback to ActionRunnable mode 0
     * after 200 ms. Missing extras arrive as null fields.
     */
    public final void sendRequest(String phoneNumber, MultiCallbackHandler callback) {
        String TenantID = SharedInstanceCache.getSharedInstance().get("TENANT_ID");

        String USER_ID = getIntent().getStringExtra("key_user_id");
        String OTC_CODE = getIntent().getStringExtra("key_otp_code");

        RequestDeactivateDevice request = new RequestDeactivateDevice();
        request.tenantId = TenantID;
        request.mobile = phoneNumber;
        request.userId = USER_ID;
        request.otpCode = OTC_CODE;
        request.serverConfig = ManagerRegistry.getConfigLoader().getLoginStore().serverConfig;

        showMessage("TenantId: [" + TenantID + "],  MobileID: [" + phoneNumber + "]");
        handler.postDelayed(new ActionRunnable(this, request, callback, 0), 200);
    }


    public final void showMessage(CharSequence text) {
        // The 80 ms post on the main handler lets callers on any thread use this once onCreate has
        // run.
        handler.postDelayed(new DispatchRunnable(8, this, text), 80);
    }

    public final void showResourceMessage(int resId) {
        // runOnUiThread runs DispatchTask at once on the UI thread and otherwise posts it, so
        // unlike showMessage this needs no handler.
        runOnUiThread(new DispatchTask(resId, this, 2));
    }


    /**
     * Asks whether to leave without saving; the positive button is wired to DialogClickListener
     * mode 0 and the negative button to mode 1.
     */
    public final void showFinishDialog() {

        // Any earlier dialog is dismissed and dropped, so the field only holds the newest one.
        if(dialog !=null) {
            dialog.dismiss();
            dialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = this.getResources().getString(R.string.finish_query_deactivation_request);
        builder.setMessage(message);
        DialogClickListener positiveListener = new DialogClickListener(this, 0);
        builder.setPositiveButton(R.string.finish_button_deactivation_request, positiveListener);

        DialogClickListener negativeListener = new DialogClickListener(this, 1);
        builder.setNegativeButton(R.string.cancel_button_deactivation_request, negativeListener);
        this.dialog = builder.create();
        this.dialog.show();

    }
}
