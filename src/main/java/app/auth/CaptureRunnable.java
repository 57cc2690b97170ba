/*
 * Carries out one step of the deactivation screen on the activity it holds, picked by actionId.
 * Ids 0 and 1 reset the requesting flag or clear the guide text. Id 2 looks up the phone number,
 * asking for SMS and phone-state permissions when needed, and sends the deactivation request. Id 3
 * sends it with the number already stored, and any other id captures the capture view to a bitmap.
 * Capturing uses PixelCopy with a callback from API 26 and the view drawing cache below that, and
 * both paths end in RequestDeactivateActivity.saveBitmap.
 */
package app.auth;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import logging.Logger2;
import app.util.AppContextHolder;
import app.util.DeviceInfo;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CaptureRunnable implements Runnable
{
    public final RequestDeactivateActivity activity;
    public final int actionId;
    public CaptureRunnable( RequestDeactivateActivity activity, int actionId )
    {
        super();
        this.actionId = actionId;
        this.activity = activity;
    }

    public final void run()
    {
        RequestDeactivateActivity activity = this.activity;
        switch( this.actionId )
        {
            case 0:
                activity.requesting = false;
                return;
            case 1:
                activity.guideText.setText( "" );
                return;
            case 2:
            {
                String message = activity.getResources().getString( R.string.searching_deactivation_request );
                activity.showMessage( message );
                // -1 is PERMISSION_DENIED, so this branch runs only when RECEIVE_SMS is granted; a
                // denied permission falls through to the permission request below.
                if( ContextCompat.checkSelfPermission( activity, "android.permission.RECEIVE_SMS" ) != -1 )
                {
                    // The SDK check comes first because Activity's
                    // shouldShowRequestPermissionRationale exists only from API 23. When a
                    // rationale is pending, the code also goes on to request the permissions.
                    if( Build.VERSION.SDK_INT < 23
                            || !activity.shouldShowRequestPermissionRationale( "android.permission.RECEIVE_SMS" ) )
                    {
                        TelephonyManager telephonyManager = (TelephonyManager)AppContextHolder.context.getSystemService( "phone" );
                        if( telephonyManager != null )
                        {
                            try
                            {
                                // A SecurityException from reading the line number is logged and
                                // reported as a not-found message, and no request is sent.
                                String line1Number = telephonyManager.getLine1Number();
                                activity.phoneNumber = line1Number;
                                if( line1Number != null && !line1Number.isEmpty() )
                                {
                                    // convert the Korean country code to the domestic prefix
                                    activity.phoneNumber = activity.phoneNumber.replace( "+82", "0" );
                                }
                                // The request is sent even when the number is null or empty; only
                                // the +82 rewrite is skipped.
                                activity.sendRequest( activity.phoneNumber, activity.callback );
                                return;
                            }
                            catch( SecurityException e )
                            {
                                Logger2.logStackTrace( DeviceInfo.class, true, Log.getStackTraceString( e ) );
                                activity.showMessage( activity.getResources().getString( R.string.cant_find_mobileid_deactivation_request ) );
                                return;
                            }
                        }
                        // With no telephony service the number is cleared and the not-found
                        // message is shown without sending anything.
                        activity.phoneNumber = "";
                        Log.d( "MJPark",
                                "TELEPHONY_SERVICE\ub97c \uc0ac\uc6a9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4." );
                        activity.showMessage( activity.getResources().getString( R.string.cant_find_mobileid_deactivation_request ) );
                        return;
                    }
                }
                activity.showMessage( activity.getResources().getString( R.string.requesting_permission_deactivateion_request ) );
                // Request code 200 identifies this prompt in the activity's
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions( activity,
                        new String[]{ "android.permission.READ_PHONE_STATE", "android.permission.RECEIVE_SMS" }, 200 );
                return;
            }
            case 3:
            {
                String message = activity.getResources().getString( R.string.requesting_deactivation_deactivation_request );
                activity.showMessage( message );
                // Id 3 reuses the number and callback already stored on the activity, with no
                // permission or number check.
                activity.sendRequest( activity.phoneNumber, activity.callback );
                return;
            }
            default:
                // Without a capture view nothing is captured and no message is shown.
                if( activity.captureView != null )
                {
                    // The pattern gives names of the form MDM20_ followed by
                    // year_month_day_hourminutesecond, formatted with the default locale.
                    String fileName = "MDM20_" + new SimpleDateFormat( "yyyy_MM_dd_HHmmss" )
                            .format( Calendar.getInstance( Locale.getDefault() ).getTime() );
                    try
                    {
                        // From API 26 PixelCopy copies the view's window region asynchronously,
                        // and the result arrives in PixelCopyListener on the main thread through
                        // the main-looper handler.
                        if( Build.VERSION.SDK_INT >= 26 )
                        {
                            int width = activity.captureView.getWidth();
                            int height = activity.captureView.getHeight();
                            Log.d( "test2", "width:" + width + ", height:" + height );
                            Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
                            int[] location = new int[2];
                            activity.captureView.getLocationInWindow( location );
                            PixelCopyListener listener = new PixelCopyListener( this, bitmap, fileName );
                            // The source rectangle is the view's bounds in window coordinates:
                            // with location (10, 50) and size 300 by 200 it is left 10, top 50,
                            // right 310, bottom 250.
                            int left = location[0];
                            Rect rect = new Rect( left, location[1], activity.captureView.getWidth() + left,
                                    location[1] + activity.captureView.getHeight() );
                            Handler handler = new Handler( Looper.getMainLooper() );
                            PixelCopy.request( activity.getWindow(), rect, bitmap, listener, handler );
                        }
                        else
                        {
                            // Below API 26 the whole decor root view is captured, not only
                            // captureView, and the cache is copied with createBitmap before it is
                            // turned off again.
                            View rootView = activity.getWindow().getDecorView().getRootView();
                            rootView.setDrawingCacheEnabled( true );
                            Bitmap bitmap = Bitmap.createBitmap( rootView.getDrawingCache() );
                            rootView.setDrawingCacheEnabled( false );
                            RequestDeactivateActivity.saveBitmap( activity, bitmap, fileName );
                        }
                    }
                    catch( Exception e )
                    {
                        // A failure in either capture path is printed and reported with the
                        // capture-failed message, and an error while showing that message is
                        // printed too.
                        e.printStackTrace();
                        try
                        {
                            activity.showResourceMessage( R.string.failed_capture_deactivation_request );
                        }
                        catch( Exception e1 )
                        {
                            e1.printStackTrace();
                        }
                    }
                }
                return;
        }
    }
}
