/*
 * Delivers a successful reply for one tag. Plain replies go straight to onSuccess, and encrypted
 * ones go through HttpRequestHelper.handleResponse.
 */
package app.http;

import com.android.volley.Response;

public final class RequestSuccessListener implements Response.Listener {
    public final String tag;
    public final boolean encrypted;
    public final String key;

    public RequestSuccessListener(String tag, String key, boolean encrypted) {
        this.tag = tag;
        this.encrypted = encrypted;
        this.key = key;
    }

    public void onResponse(Object responseObject) {
        // The cast holds because ParameterizedRequest parses every body into a String.
        String response = (String) responseObject;
        int requestMapKey = tag.hashCode();
        if(!encrypted) {
            // Replies for a tag that was cancelled, or whose callback was cleared, are dropped.
            if(HttpRequestHelper.requestMap.get(tag.hashCode()) != null && ((ParameterizedRequest) HttpRequestHelper.requestMap.get(requestMapKey)).callback != null) {
                ((ParameterizedRequest) HttpRequestHelper.requestMap.get(requestMapKey)).callback.onSuccess(response);
            }
        } else if(HttpRequestHelper.requestMap.get(tag.hashCode()) != null && ((ParameterizedRequest) HttpRequestHelper.requestMap.get(requestMapKey)).callback != null) {
            HttpRequestHelper.handleResponse(tag, key, response);
        }

    }
}
