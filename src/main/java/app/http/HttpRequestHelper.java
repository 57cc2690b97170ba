/*
 * Sends the agent's HTTP requests through Volley and routes each reply back to the caller's
 * Callback. createRequest picks a request class by number. request reads the URL, body, headers
 * and timeout from it, optionally encrypts the body, registers a ParameterizedRequest in
 * requestMap under the tag's hash code and queues it. The success and error listeners look the
 * request up by the same tag. Encrypted traffic goes through handleResponse or handleError, which
 * decode the reply and either deliver it or resend it through retryRequest. cancelRequests drops
 * the entry and cancels queued requests with that tag, and several aliases simply forward to these
 * methods.
 */
package app.http;

import android.util.Log;
import android.util.SparseArray;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.lansabex.emm.client.core.support.sdk.security.MessageCrypto;
import com.lansabex.emm.emmagent.core.support.message.AlertException;
import com.lansabex.emm.emmagent.core.support.message.MessageData;

import common.EmmException;
import logging.Logger2;
import app.analytics.HashProvider;
import app.listener.Callback;
import app.registry.ManagerRegistry;
import app.registry.SecurityProviderFactory;
import crypto.CryptoService;
import emm.client.request.AppListRequest;
import emm.client.request.BaseRequest;
import emm.client.request.ChangePasswordRequest;
import emm.client.request.ServiceProvisionRequest;
import emm.client.request.EulaRequest;
import emm.client.request.AuthenticateRequest;
import emm.client.request.LogoutRequest;
import emm.client.request.UpdateClientProfileRequest;
import emm.client.request.OtcRequest;
import emm.client.request.ReportRequest;
import emm.client.request.NoticeRequest;
import emm.client.request.ServiceRequest;
import emm.client.request.EulaContentRequest;
import emm.client.request.TenantUserInfoRequest;
import emm.client.request.EmmClientRequest;
import emm.client.request.PushInsertRequest;
import emm.client.request.GetClientDeviceCommandRequest;
import emm.client.request.GetFileContentsRequest;
import emm.client.request.ServiceDeskInfoRequest;

public abstract class HttpRequestHelper {
    /**
     * An entry is removed only by cancelRequests (or its other names). Finished requests stay registered under
     * their key.
     */
    public static final SparseArray requestMap = new SparseArray();
    /**
     * Provider 0, set in the static block. It encrypts outgoing bodies and, cast to MessageCrypto,
     * decodes encrypted replies, so it must implement that interface for handleResponse and
     * handleError to work.
     */
    public static final CryptoService securityProvider;

    /**
     * Maps a request number to a new request object. Numbers 0 to 16 and 19 each have a class. 17,
     * 18 and any other number log an error and return null, which request then reports to the
     * callback as a failure.
     */
    public static BaseRequest createRequest(int tag) {
        Object requestData;
        switch(tag) {
        case 0:
            requestData = new ServiceProvisionRequest();
            break;
        case 1:
            requestData = new EulaRequest();
            break;
        case 2:
            requestData = new AuthenticateRequest();
            break;
        case 3:
            requestData = new LogoutRequest();
            break;
        case 4:
            requestData = new UpdateClientProfileRequest();
            break;
        case 5:
            requestData = new OtcRequest();
            break;
        case 6:
            requestData = new ReportRequest();
            break;
        case 7:
            requestData = new NoticeRequest();
            break;
        case 8:
            requestData = new AppListRequest();
            break;
        case 9:
            requestData = new ServiceRequest();
            break;
        case 10:
            requestData = new EulaContentRequest();
            break;
        case 11:
            requestData = new TenantUserInfoRequest();
            break;
        case 12:
            requestData = new EmmClientRequest();
            break;
        case 13:
            requestData = new PushInsertRequest();
            break;
        case 14:
            requestData = new GetClientDeviceCommandRequest();
            break;
        case 15:
            requestData = new ChangePasswordRequest();
            break;
        case 16:
            requestData = new GetFileContentsRequest();
            break;
        case 17:
        case 18:
        default:
            Logger2.error((Class)HttpRequestHelper.class, true, "HttpRequestHelper, createRequest() : If you want to create your own RequestData, create a class extended from DefaultRequestData and implement methods you required");
            requestData = null;
            break;
        case 19:
            requestData = new ServiceDeskInfoRequest();
        }

        return (BaseRequest)requestData;
    }

    /**
     * Validates, builds and queues one request. Each failure before queuing goes to
     * callback.onFailure when a callback is given, and in that case nothing is registered or sent.
     */
    public static void request(BaseRequest requestParameter, Callback callback, String tag) {
        if(requestParameter == null) {
            Logger2.logError("HttpRequestHelper, request(), requestParameter must not be null");
            if(callback != null) {
                callback.onFailure(new EmmException("HttpRequestHelper, request(), requestParameter must not be null"));
            }

        } else if(tag == null) {
            Logger2.logError("HttpRequestHelper, request(), tag must not be null");
            if(callback != null) {
                callback.onFailure(new EmmException("HttpRequestHelper, request(), tag must not be null"));
            }

        } else {
            // The map key is the tag's hash code, so the listeners and cancelRequests must hash
            // the same tag string to find this entry.
            int requestKey = tag.hashCode();
            String param = requestParameter.getParameter();
            String url = requestParameter.getUrl();
            int timeoutTime = requestParameter.resolveTimeout();
            // isTokenRequired decides both whether the body is encrypted and whether the listeners
            // treat replies as encrypted.
            boolean isEncryptionRequired = requestParameter.isTokenRequired();
            // Method 1 is Volley's POST. The listeners receive the plain parameter as their key,
            // so retryRequest can encrypt it again.
            ParameterizedRequest parameterizedRequest = new ParameterizedRequest(1, url, new RequestSuccessListener(tag, param, isEncryptionRequired), new RequestErrorListener(tag, param, isEncryptionRequired));
            parameterizedRequest.setShouldCache(false);
            // Volley's own retries are turned off, with zero retries and no backoff, so the only
            // resends are the ones made by retryRequest.
            parameterizedRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutTime, 0, 0.0F));
            if(requestParameter.buildHeaders() != null) {
                parameterizedRequest.headers = requestParameter.buildHeaders();
            }

            String encParam = param;
            // If encryption returns null, the method stops before the request is registered or
            // queued.
            if(requestParameter.isTokenRequired()) {
                encParam = securityProvider.encrypt(param);
                if(encParam == null) {
                    Logger2.logError("HttpRequestHelper, request(), encParameter must not be null");
                    if(callback != null) {
                        callback.onFailure(new EmmException("HttpRequestHelper, request(), encParameter must not be null"));
                    }
                    return;
                }
            }

            // The second argument selects the raw-bytes body. When isPostMethod is true the
            // string, encrypted or not, is sent as bytes; otherwise it is sent as a form field
            // named parameters.
            parameterizedRequest.setBody(encParam, requestParameter.isPostMethod());
            if(requestParameter.getContentType() != null) {
                parameterizedRequest.bodyContentType = requestParameter.getContentType();
            }

            // The callback is set before registration because the listeners skip entries whose
            // callback is null.
            parameterizedRequest.callback = callback;
            // An existing entry under the same key is replaced, so replies for that tag reach the
            // latest request's callback.
            requestMap.put(requestKey, parameterizedRequest);

            // For GET requests only the part before the query string is logged
            String requestUrl;
            int indexOfQMark;
            if(parameterizedRequest.getMethod() == Request.Method.GET) {
                indexOfQMark = parameterizedRequest.getUrl().indexOf("?");
                if(indexOfQMark >= 0) {
                    requestUrl = parameterizedRequest.getUrl().substring(0, indexOfQMark);
                    requestUrl = ((HashProvider) ManagerRegistry.getHashProvider()).hash(requestUrl);
                    Logger2.info(HttpRequestHelper.class, "UseAppTunnel? false, Request url : ".concat(requestUrl));
                }
            } else {
                // The URL goes through the hash provider before logging, so the log holds its hash
                // rather than the URL text.
                requestUrl = ((HashProvider) ManagerRegistry.getHashProvider()).hash(parameterizedRequest.getUrl());
                Logger2.info(HttpRequestHelper.class, "UseAppTunnel? false, Request url : ".concat(requestUrl));
            }

            // The tag also becomes the Volley tag, which lets cancelRequests cancel queued
            // copies by it.
            VolleyQueueManager.getInstance().add(parameterizedRequest, tag);
        }
    }

    /**
     * Cancels and forgets the request registered under the tag. Its Volley request is cancelled,
     * its body, headers and callback are cleared so that late replies find nothing to call, and
     * the map entry is removed. It then cancels every queued request that carries the tag. The tag
     * must be non-null, because its hashCode is taken.
     */
    public static void cancelRequests(String tag) {
        Logger2.info(HttpRequestHelper.class, "cancelRequests, Tag : " + tag);
        int requestMapKey = tag.hashCode();
        if(requestMap.get(requestMapKey) != null) {
            ParameterizedRequest parameterizedRequest = (ParameterizedRequest) requestMap.get(requestMapKey);
            parameterizedRequest.cancel();
            parameterizedRequest.parameters = null;
            if(parameterizedRequest.headers != null) {
                parameterizedRequest.headers.clear();
            }

            parameterizedRequest.headers = null;
            parameterizedRequest.rawBody = null;
            parameterizedRequest.callback = null;
            parameterizedRequest.retryCount = 0;
            parameterizedRequest.hasRawBody = false;
            requestMap.remove(requestMapKey);
        }

        // The queue exists only after the first add, so if no request was ever sent there is
        // nothing to cancel.
        if(VolleyQueueManager.getInstance().requestQueue != null) {
            VolleyQueueManager.getInstance().requestQueue.cancelAll(tag);
        }

    }

    /**
     * create and obtain are other names for createRequest.
     */
    public static BaseRequest create(int tag) {
        return createRequest(tag);
    }

    public static BaseRequest obtain(int tag) {
        return createRequest(tag);
    }

    /**
     * sendRequest, send, execute and addRequest all forward to request unchanged.
     */
    public static void sendRequest(BaseRequest requestParameter, Callback callback, String tag) {
        request(requestParameter, callback, tag);
    }

    public static void send(BaseRequest requestParameter, Callback callback, String tag) {
        request(requestParameter, callback, tag);
    }

    public static void execute(BaseRequest requestParameter, Callback callback, String tag) {
        request(requestParameter, callback, tag);
    }

    public static void addRequest(BaseRequest requestParameter, Callback callback, String tag) {
        request(requestParameter, callback, tag);
    }

    /**
     * cancel, cancelRequest, cancelByTag and clear all forward to cancelRequests.
     */
    public static void cancel(String tag) {
        cancelRequests(tag);
    }

    public static void cancelRequest(String tag) {
        cancelRequests(tag);
    }

    public static void cancelByTag(String tag) {
        cancelRequests(tag);
    }

    public static void clear(String tag) {
        cancelRequests(tag);
    }

    /** A reply has been handed on: the request under the tag is released. */
    public static void onResultReceived(String tag) {
        cancelRequests(tag);
    }

    /**
     * Handles a reply to an encrypted request by decoding it first. A record delivers its decoded
     * message to onSuccess. A reply that needs no retry, or a null decode result, delivers the raw
     * text. A reply that asks for a retry is resent through retryRequest. An AlertException also
     * resends, and any other exception reaches onFailure. The registered request must have a
     * callback, which both listeners check before calling.
     */
    public static void handleResponse(String tag, String key, String response) {
        int requstMapKey = tag.hashCode();
        if(requestMap.get(requstMapKey) != null) {
            ParameterizedRequest parameterizedRequest = (ParameterizedRequest) requestMap.get(requstMapKey);
            try {
                MessageData messageData = ((MessageCrypto) securityProvider).decodeMessage(response);
                if(messageData != null) {
                    if(messageData.isRecord()) {
                        parameterizedRequest.callback.onSuccess(messageData.getMessage());
                        return;
                    }

                    if(!messageData.retry()) {
                        parameterizedRequest.callback.onSuccess(response);
                        return;
                    }

                    retryRequest(parameterizedRequest, key, response, tag, false);
                    return;
                }

                parameterizedRequest.callback.onSuccess(response);
            } catch (AlertException e) {
                // A resend happens only while the tag is still registered.
                if(requestMap.get(requstMapKey) != null) {
                    retryRequest(parameterizedRequest, key, response, tag, false);
                }
            } catch (Exception e) {
                Logger2.error(HttpRequestHelper.class, true, Log.getStackTraceString(e));
                if(parameterizedRequest.callback != null) {
                    parameterizedRequest.callback.onFailure(new EmmException("HttpRequestHelper, handleResponse() : " + e));
                }
            }

        }
    }

    /**
     * Works like handleResponse but for network and timeout errors. Decoded records, replies that
     * need no retry and null decode results go to onError. Replies that ask for a retry, and an
     * AlertException, resend with isNetworkError set. Any other exception passes the raw response
     * to onError instead of reporting a failure.
     */
    public static void handleError(String tag, String key, String response) {
        int requstMapKey = tag.hashCode();
        if(requestMap.get(requstMapKey) != null) {
            ParameterizedRequest parameterizedRequest = (ParameterizedRequest) requestMap.get(requstMapKey);
            try {
                MessageData messageData = ((MessageCrypto) securityProvider).decodeMessage(response);
                if(messageData != null) {
                    if(messageData.isRecord()) {
                        String message = messageData.getMessage();
                        parameterizedRequest.callback.onError(message);
                        return;
                    }

                    if(!messageData.retry()) {
                        parameterizedRequest.callback.onError(response);
                        return;
                    }

                    retryRequest(parameterizedRequest, key, response, tag, true);
                    return;
                }

                parameterizedRequest.callback.onError(response);
            } catch (AlertException e) {
                if(requestMap.get(requstMapKey) != null) {
                    retryRequest(parameterizedRequest, key, response, tag, true);
                }
            } catch (Exception e) {
                Logger2.error(HttpRequestHelper.class, true, Log.getStackTraceString(e));
                if(parameterizedRequest.callback != null) {
                    parameterizedRequest.callback.onError(response);
                }
            }

        }
    }

    // Re-encrypts the original parameter and resends, at most three times
    public static void retryRequest(ParameterizedRequest request, String key, String response, String tag, boolean isNetworkError) {
        Logger2.debug((Class)HttpRequestHelper.class, false, "retryRequest", "request.getRetryCount() > " + request.retryCount);
        // retryCount starts at 0 and is raised before each resend. The first three retry replies
        // therefore resend, with counts 1, 2 and 3. The fourth, seeing 3, resets the count and
        // delivers the response, to onError for network errors and to onSuccess otherwise, so a
        // request can be sent four times in all.
        if(request.retryCount < 3) {
            ++request.retryCount;
            // key is the plain parameter held by the listeners. It is encrypted again and sent in
            // the same body form as before, either raw bytes or a form field.
            request.setBody(securityProvider.encrypt(key), request.hasRawBody);
            // The same request object is queued again under the same tag, so its map entry and
            // callback stay valid.
            VolleyQueueManager.getInstance().add(request, tag);
        } else {
            request.retryCount = 0;
            if(isNetworkError) {
                request.callback.onError(response);
            } else {
                request.callback.onSuccess(response);
            }
        }

    }

    static {
        securityProvider = SecurityProviderFactory.getSecurityProvider(0);
    }
}
