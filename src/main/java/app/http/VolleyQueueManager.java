/*
 * Holds one process-wide Volley queue, created lazily on the first add, and tags each request so
 * it can be cancelled by tag.
 */
package app.http;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.net.RequestQueueFactory;
import app.util.AppContextHolder;

public final class VolleyQueueManager {
    public static VolleyQueueManager instance = null;
    public RequestQueue requestQueue;

    public static VolleyQueueManager getInstance() {
        synchronized(VolleyQueueManager.class) {
            if(instance == null) {
                instance = new VolleyQueueManager();
            }

            return instance;
        }
    }

    public final void add(Request request, String tag) {
        // A null or empty tag becomes f, so all such requests share one cancel tag.
        request.setTag(TextUtils.isEmpty(tag) ? "f" : tag);
        if(this.requestQueue == null) {
            this.requestQueue = RequestQueueFactory.newRequestQueue(AppContextHolder.appContext);
        }

        this.requestQueue.add(request);
    }
}
