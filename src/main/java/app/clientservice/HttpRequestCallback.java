/*
 * Receives the outcome of one HTTP request started by ClientServiceStub.performHttpRequest and
 * forwards it as a Message to the provider's handler. Each outcome builds the same bundle. It
 * holds the tag, send data and request time, read from the provider's static fields at completion
 * time, the service name from the stored request, and the result text. Success uses message code
 * 101. A failure, whether an exception or an error string, uses 102, with the stack trace or error
 * string as the result data.
 */
package app.clientservice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import logging.Logger2;
import app.http.DeviceInfoHelper;
import app.listener.Callback;
import app.otc.OtcMessageDispatcher;
import emm.client.request.ServiceRequest;

import com.lansabex.emm.client.ui.service.ClientServiceProvider;

import unnamed.StringUtils;

public final class HttpRequestCallback implements Callback {

    /**
     * Gives access to the provider whose handler receives the result message.
     */
    public final ClientServiceStub stub;
    /**
     * Only its service name is read back; the other echoed values come from the provider's static
     * fields.
     */
    public final ServiceRequest request;
    public HttpRequestCallback(ClientServiceStub stub, ServiceRequest request) {
        this.stub = stub;
        this.request = request;
    }

    @Override
    public final void onException(Exception e) {
        ClientServiceStub stub = this.stub;
        Message message = stub.provider.binder.obtainMessage();
        Bundle bundle = new Bundle();

        bundle.putInt("httpRequestTag", ClientServiceProvider.clientState);
        ServiceRequest request = this.request;
        bundle.putString("httpRequestServiceName", request.serviceName);
        bundle.putString("httpRequestSendData", ClientServiceProvider.cachedVersionName);
        bundle.putString("httpRequestTime", ClientServiceProvider.cachedPackageName);
        // The whole stack trace, not just the exception message, goes into the result data.
        bundle.putString("httpRequestResultData", Log.getStackTraceString(e));
        Logger2.log("performHttpRequest(),  result : " + Log.getStackTraceString(e) + " " + request.serviceName + " "
                + ClientServiceProvider.clientState + " " + ClientServiceProvider.cachedPackageName);
        message.what = 102;
        message.setData(bundle);
        stub.provider.binder.sendMessage(message);
    }

    @Override
    public final void onSuccess(String result) {
        ClientServiceStub stub = this.stub;
        Message message = stub.provider.binder.obtainMessage();
        Bundle bundle = new Bundle();
        StringBuilder builder = StringUtils.newBuilder("performHttpRequest(),  result : ", result, " ");
        ServiceRequest request = this.request;
        Logger2.log(builder.append(request.serviceName).append(" ").append(ClientServiceProvider.clientState)
                .append(" ").append(ClientServiceProvider.cachedPackageName).toString());
        bundle.putInt("httpRequestTag", ClientServiceProvider.clientState);
        bundle.putString("httpRequestServiceName", request.serviceName);
        bundle.putString("httpRequestSendData", ClientServiceProvider.cachedVersionName);
        bundle.putString("httpRequestTime", ClientServiceProvider.cachedPackageName);
        bundle.putString("httpRequestResultData", result);
        message.what = 101;
        message.setData(bundle);
        stub.provider.binder.sendMessage(message);
    }

    @Override
    public final void onError(String errorString) {
        ClientServiceStub stub = this.stub;
        Message message = stub.provider.binder.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("httpRequestTag", ClientServiceProvider.clientState);
        ServiceRequest request = this.request;
        bundle.putString("httpRequestServiceName", request.serviceName);
        bundle.putString("httpRequestSendData", ClientServiceProvider.cachedVersionName);
        bundle.putString("httpRequestTime", ClientServiceProvider.cachedPackageName);
        bundle.putString("httpRequestResultData", errorString);
        Logger2.log(StringUtils.newBuilder("performHttpRequest(),  result : ", errorString, " ")
                .append(request.serviceName).append(" ").append(ClientServiceProvider.clientState).append(" ")
                .append(ClientServiceProvider.cachedPackageName).toString());
        message.what = 102;
        message.setData(bundle);
        stub.provider.binder.sendMessage(message);
    }

}
