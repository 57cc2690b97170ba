package app.push3;

import android.content.Intent;
import android.text.TextUtils;

import broadcast.LocalBroadcaster;

import app.gms.GmsAvailabilityChecker;

import app.analytics.HashProvider;

import app.support2.MultiCallbackHandler;

import app.util.AppContextHolder;
import app.util.HashUtils;

import logging.Logger2;

import app.http.HttpRequestHelper;

import app.callback2.ActivationService;
import app.callback2.ResultCallback;

import settings.PushOptions;

import emm.client.request.PushInsertRequest;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;

import model.ServerSettings;

/**
 * Handler for Google FCM service initialization and registration
 */
public final class GcmPushRegistrar implements ActivationService {

    /**
     * Static and shared by all instances. It is set only when sync is forced, and is sent as the
     * push user id.
     */
    public static String pendingToken;

    public final String tag = GcmPushRegistrar.class.getName();

    /**
     * send broadcast message for push event
     *
     * @param what val of the message
     * @param info is a string to be sent
     */
    public static void sendPushEvent(int what, String info) {
        // Receivers read the result code and data under the two extra keys below.
        final Intent intent = new Intent("com.lansabex.emm.client.INTENT_PUSH_EVENT");
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", what);
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA", info);
        // Local broadcast, so only receivers inside this app get the event.
        final LocalBroadcaster localBcMgr = LocalBroadcaster.getInstance(AppContextHolder.appContext);
        localBcMgr.sendBroadcast(intent);
    }

    /**
     * Handle login event by registering the push token
     *
     */
    @Override
    public final boolean register(ServerSettings settings, PushOptions options) {
        return sync(settings, options, false);
    }

    /**
     * Handle logout event by deleting this device FCM Instance Id
     *
     */
    @Override
    public final void logout() {
        final KnoxContainerTask task = new KnoxContainerTask(this);
        task.execute(new Void[0]);
    }

    /**
     * Query if device has a stored GCM token
     *
     * @return true if a GCM token is stored, false otherwise
     */
    @Override
    public final boolean isInitialized() {
        final SecureStorage cache = SharedInstanceCache.getSharedInstance();
        final String gcmToken = cache.getString("GCM_TOKEN");
        // A null token and an empty stored token both count as inactive.
        return gcmToken != null && !gcmToken.isEmpty();
    }

    /**
     * Check Google Play services availability and request this device FCM Instance Id
     *
     * @param callback callback container for GCM if applicable
     */
    @Override
    public final void initialize(ResultCallback callback) {
        final int availability = ((GmsAvailabilityChecker) ManagerRegistry.getGmsChecker()).checkGmsAvailability(AppContextHolder.appContext).resultCode;
        // Only 0 starts the token request. Any other status is broadcast with result code 7 and
        // the status number as text.
        if (availability == 0) {
            final GcmTokenDeleteTask deleter =  new GcmTokenDeleteTask(this,callback);
            deleter.execute(new Void[0]);
        } else {
            sendPushEvent(7, Integer.toString(availability));
        }
    }

    /**
     * Updates push registration with GCM token
     *
     * @param settings push server settings
     * @param options push options
     * @return True if registration succeeded, false otherwise
     */
    @Override
    public final boolean registerPush(ServerSettings settings, PushOptions options) {
        return sync(settings, options, false);
    }

    /**
     * Registers push token to EMM server
     *
     * @param settings push server settings
     * @param options push options
     * @param force   flag to force GCM token update
     * @return True if registration succeeded, false otherwise
     */
    @Override
    public final boolean sync(ServerSettings settings, PushOptions options, boolean force) {
        Logger2.info(GcmPushRegistrar.class, true, "Start to register GCM.");
        final SecureStorage cache = SharedInstanceCache.getSharedInstance();
        final String currToken = cache.getString("GCM_TOKEN");

        // Registration goes ahead when forced or when no token is cached. Otherwise event 0 is
        // broadcast and true is returned without contacting the server.
        if ((force || TextUtils.isEmpty(currToken))) {
            if (force) {
                // When not forced, pendingToken keeps whatever an earlier forced call stored,
                // which may be null.
                pendingToken = settings.token;
            }

        } else {
            // Only hashes of the token are logged, never the token itself.
            final String getHash = HashUtils.hash(currToken);

            Object hashCache = ManagerRegistry.getHashProvider();
            final HashProvider hashProvider = (HashProvider) hashCache;

            String bkgdHash = hashProvider.hash(currToken);
            Logger2.info(GcmPushRegistrar.class, true, "Already gcm token is updated. hash : " + getHash + ", " + bkgdHash);
            sendPushEvent(0, null);
            return true;
        }

        // Request type 13 is cast to PushInsertRequest. A null request means nothing is sent and
        // false is returned.
        final PushInsertRequest pushReq = (PushInsertRequest) HttpRequestHelper.createRequest(13);
        if (pushReq == null) {
            Logger2.error(GcmPushRegistrar.class, true, "Cannot send push token to EMM Server.");
            return false;
        } else {

            final MultiCallbackHandler handler = new MultiCallbackHandler(27, this);

            pushReq.pushTenantId = settings.url;
            pushReq.pushDeviceId = settings.name;
            pushReq.pushUserId = pendingToken;
            // True means the request was sent, not that the server accepted it. The response goes
            // to the handler.
            HttpRequestHelper.sendRequest(pushReq, handler, tag);
            return true;
        }
    }

}
