package app.net;

import com.lansabex.emm.client.sdscustom.login.RequestRes;

import retrofit2.Callback;

/**
 * Receives the reply of a gate service call (RequestRes) from Retrofit.
 */
public interface RequestCallback extends Callback<RequestRes> {
}
