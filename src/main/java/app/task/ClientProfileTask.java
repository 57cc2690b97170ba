/*
 * Background task that requests the client profile update unless an un-enrollment flag is already
 * set. Failures are logged rather than thrown, and the task never produces a result.
 */
package app.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;

import app.http.HttpRequestHelper;

import emm.client.request.UpdateClientProfileRequest;

import app.registry.ManagerRegistry;

import agent.EmmPolicyCache;

import logging.Logger2;

public final class ClientProfileTask extends AsyncTask<Void, Void, Void> {
    /**
     * The tag joins the task and request class names and is passed along with the request.
     */
    public static final String TAG = ClientProfileTask.class.getName() + UpdateClientProfileRequest.class.getName();
    public final Handler handler;

    public ClientProfileTask(Handler handler2) {
        this.handler = handler2;
    }

    @Override
    public final Void doInBackground(Void... params) {
        EmmPolicyCache emmPolicyCache = (EmmPolicyCache) ManagerRegistry.getAgentManager();
        emmPolicyCache.getClass();
        // While EmmPolicyCache.unenrollActionReceived is set, no request is sent. This matches the logged
        // un-enrollment case.
        if (EmmPolicyCache.unenrollActionReceived) {
            Logger2.warn(ClientProfileTask.class, false, "doInBackground", "Un-enrollment in progress, so do not need to request client profile");
            return null;
        }
        try {
            // Request kind 4 is cast to UpdateClientProfileRequest, and responses are routed
            // through CallbackDispatcher mode 6 with this task.
            HttpRequestHelper.sendRequest((UpdateClientProfileRequest) HttpRequestHelper.createRequest(4), new CallbackDispatcher(6, this), TAG);
        } catch (Exception e) {
            // Any exception, including a failed cast, is logged, and the task still returns
            // normally.
            Logger2.e(ClientProfileTask.class, false, "doInBackground", Log.getStackTraceString(e));
        }
        return null;
    }
}
