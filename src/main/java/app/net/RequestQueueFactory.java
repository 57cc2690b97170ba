package app.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Creates and starts the one Volley queue that VolleyQueueManager keeps: HurlStack (the platform's
 * HttpURLConnection and its trust store) with a disk cache in the app's cache folder. The queue is
 * built here rather than through Volley.newRequestQueue, whose pre-Gingerbread branch links the
 * Apache HTTP client that current platforms no longer carry.
 */
public final class RequestQueueFactory {
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
