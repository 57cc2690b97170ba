/*
 * A Volley string request whose body, content type and headers are set through public fields by
 * HttpRequestHelper. setBody chooses whether the body is raw bytes or a single form field named
 * parameters. Error bodies are turned into error messages, and success bodies are decoded as UTF-8
 * text.
 */
package app.http;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import logging.Logger2;
import app.listener.Callback;

public final class ParameterizedRequest extends StringRequest {
    public String bodyContentType;
    public byte[] rawBody = null;
    public boolean hasRawBody = false;
    public String parameters;
    public Map headers;
    public Callback callback;
    /**
     * Counts the resends already made by HttpRequestHelper.retryRequest, from 0 to 3.
     */
    public int retryCount = 0;

    public ParameterizedRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setBody(String param, boolean isRawBody) {
        Object stack;
        if(isRawBody) {
            this.hasRawBody = true;
            if(param == null) {
                stack = "setBody, Parameter is null";
                Logger2.error((Class)ParameterizedRequest.class, true, (String)stack);
                this.rawBody = null;
            } else {
                // String.getBytes without a charset uses the platform default, which is UTF-8 on
                // Android.
                this.rawBody = param.getBytes();
            }
        } else {
            this.hasRawBody = false;
            this.parameters = param;
        }

    }

    public byte[] getBody() {
        if(this.hasRawBody) {
            return this.rawBody;
        } else {
            // Form body example: the parameter a b&c is sent as parameters=a+b%26c.
            StringBuilder encodedParams = new StringBuilder();

            try {
                encodedParams.append(URLEncoder.encode("parameters", "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(this.parameters, "UTF-8"));
                return encodedParams.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.error(ParameterizedRequest.class, true, Log.getStackTraceString(e));
                return new byte[0];
            }
        }
    }

    public String getBodyContentType() {
        // A null or empty content type falls back to Volley's default form content type.
        return this.bodyContentType != null && !this.bodyContentType.isEmpty()?this.bodyContentType:super.getBodyContentType();
    }

    public Map getHeaders() throws AuthFailureError {
        return this.headers != null?this.headers:super.getHeaders();
    }

    public Map getParams() throws AuthFailureError {
        return super.getParams();
    }

    public VolleyError parseNetworkError(VolleyError volleyError) {
        // When the server sent a body, the error is replaced by a plain VolleyError whose message
        // is that body text. The original subclass, such as a timeout or server error type, is
        // lost, and this decides the branch RequestErrorListener takes.
        return volleyError.networkResponse != null && volleyError.networkResponse.data != null?new VolleyError(new String(volleyError.networkResponse.data)):volleyError;
    }

    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response headers declare.
            String e = new String(response.data, "UTF-8");
            return Response.success(e, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Logger2.error(ParameterizedRequest.class, true, Log.getStackTraceString(e));
            return null;
        }
    }
}
