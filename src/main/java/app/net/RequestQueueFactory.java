package app.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Creates the one Volley queue that VolleyQueueManager keeps: Volley's default network stack
 * (HurlStack over HttpURLConnection) with its disk cache in the app's cache folder.
 */
public final class RequestQueueFactory {
    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
