/*
 * Receives the result of the PixelCopy started by CaptureRunnable and saves or reports the
 * captured bitmap. On success with a bitmap it calls RequestDeactivateActivity.saveBitmap with the
 * owner's activity and the prepared file name. Otherwise it shows the capture-failed message and
 * catches any exception from showing it.
 */
package app.auth;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.PixelCopy;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener
{
    public final CaptureRunnable owner;
    public final Bitmap bitmap;
    public final String fileName;
    public PixelCopyListener( CaptureRunnable owner, Bitmap bitmap, String fileName )
    {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
        this.fileName = fileName;
    }

    public final void onPixelCopyFinished( int result)
    {
        // 0 is PixelCopy.SUCCESS, and every other code takes the error branch.
        if( result == 0 )
        {
            // The bitmap is the one CaptureRunnable created and handed to PixelCopy to fill.
            if( bitmap != null )
            {
                Log.d( "test2", "PixelCopy.SUCCESS bitmap != null" );
                RequestDeactivateActivity.saveBitmap(this.owner.activity, bitmap, fileName );
            }
            else
            {
                Log.d( "test2", "PixelCopy.SUCCESS bitmap == null" );

                try
                {
                    owner.activity.showResourceMessage( R.string.failed_capture_deactivation_request );
                }
                catch( Exception ex )
                {
                    ex.printStackTrace();
                }

            }
        }
        else
        {
            Log.d( "test2", "PixelCopy.ERROR" );

            try
            {
                owner.activity.showResourceMessage( R.string.failed_capture_deactivation_request );
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
            }
        }

    }
}
