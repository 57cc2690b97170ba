/*
 * Routes Volley failures for one tag to the callback of the request registered under that tag. It
 * does nothing if the entry, its callback or the error is missing.
 */
package app.http;

import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import logging.Logger2;

public final class RequestErrorListener implements Response.ErrorListener {
    public final String tag;
    public final boolean encrypted;
    public final String key;

    public RequestErrorListener(String tag, String key, boolean encrypted) {
        this.tag = tag;
        this.encrypted = encrypted;
        this.key = key;
    }

    public void onErrorResponse(VolleyError volleyError) {
        int requestMapKey = tag.hashCode();
        if(HttpRequestHelper.requestMap.get(requestMapKey) != null && ((ParameterizedRequest) HttpRequestHelper.requestMap.get(requestMapKey)).callback != null && volleyError != null) {
            try {
                // An unencrypted request passes the error object itself to onFailure. For an
                // encrypted one, an error that carried a response body arrives as a plain
                // VolleyError and is handled as a reply, while network and timeout errors without
                // a body go to handleError.
                if(!encrypted) {
                    Logger2.error((Class)HttpRequestHelper.class, true, volleyError.getMessage());
                    ((ParameterizedRequest) HttpRequestHelper.requestMap.get(requestMapKey)).callback.onFailure(volleyError);
                } else if(!(volleyError instanceof NetworkError) && !(volleyError instanceof TimeoutError)) {
                    HttpRequestHelper.handleResponse(tag, key, volleyError.getMessage());
                } else {
                    HttpRequestHelper.handleError(tag, key, volleyError.getMessage());
                }
            } catch (Exception e) {
                // A failure while handing the error on is logged and not passed to the callback.
                Logger2.error((Class)HttpRequestHelper.class, true, Log.getStackTraceString(e));
            }

        }
    }
}
