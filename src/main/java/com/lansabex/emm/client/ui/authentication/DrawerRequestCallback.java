package com.lansabex.emm.client.ui.authentication;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.emm.client.sdscustom.login.RequestRes;

import app.auth.AppLogger;
import app.callbacks.DispatchRunnable;
import app.drawer.DrawerMenuFragment;
import app.net.RequestCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The reply to the drawer's "request out" (gate-out OTC): DispatchRunnable 15 shows the result
 * for the reply's code, 16 the failure, both as a toast on the drawer's activity.
 */
public final class DrawerRequestCallback implements RequestCallback {

    public final DrawerMenuFragment fragment;

    public DrawerRequestCallback(DrawerMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<RequestRes> call, Response<RequestRes> response) {
        AppLogger.log(DrawerMenuFragment.class, "requestGateOutOTCSend", "onResponse is called.");
        post(new DispatchRunnable(15, this, response.body()));
    }

    @Override
    public void onFailure(Call<RequestRes> call, Throwable t) {
        AppLogger.logError(DrawerMenuFragment.class, "requestGateOutOTCSend", "onFailure.");
        post(new DispatchRunnable(16, this, t));
    }

    private void post(Runnable runnable) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
