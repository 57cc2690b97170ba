/*
 * Acts as one object whose behaviour depends on an integer mode and an untyped target. The
 * constructors pick the target for each mode: concurrent maps, a hash map or set, a window-insets
 * builder, a view overlay or input-content info. The same class also serves several unrelated
 * roles. It is a Provider that builds a SchedulerConfig from a clock provider, and a font helper
 * that picks the closest style and loads a typeface through a temp file. It is also a network
 * callback that routes errors and responses by mode to app-sync logging, push-token registration
 * or the deactivation-request screen. Every method casts target to the type it needs, so a handler
 * must be built with a target matching the methods later called on it.
 */
package app.support2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputContentInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import app.auth.DeferredAction;
import app.callback2.ResultCallback;
import app.connection.ServiceConnectionManager;
import app.download.ManagedAppSync;
import app.http.HttpRequestHelper;
import logging.Logger2;
import app.otc.OtcMessageDispatcher;
import app.push.PushCallback2;
import app.push.PushRegistrar;
import app.push2.PushTokenResponseWrapper;
import app.push3.GcmPushRegistrar;
import app.listener.Callback;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.analytics.HashProvider;
import app.util.HashUtils;

public class MultiCallbackHandler implements javax.inject.Provider, ResultCallback, Callback {

    /**
     * Its runtime type is fixed by the constructor used. Calling a method that casts it to another
     * type throws ClassCastException.
     */
    public final Object target;
    /**
     * Chooses the constructor's target kind and the branch taken in onFailure(Exception), onError
     * and onResponse. There, 26, 27 and 28 select app sync, GCM registrar and push callback, and
     * every other value goes to the deactivation screen.
     */
    public int mode;
    public static volatile MultiCallbackHandler instance;


    /**
     * Mode 22, with the ComponentDiscoveryService class object itself as target.
     */
    public MultiCallbackHandler() {
        this(22, ComponentDiscoveryService.class);
    }

    /**
     * Stores both values unchecked; the caller is responsible for passing a target that fits the
     * mode's methods.
     */
    public MultiCallbackHandler(int type, Object value) {
        this.mode = type;
        this.target = value;
    }

    // The target's kind depends on the mode.
    public MultiCallbackHandler(int type) {
        this.mode = type;
        // Modes 1 and 9 get a ConcurrentHashMap, 10 an empty insets builder and 12 a HashMap. Any
        // other mode gets a HashSet, which is what snapshot expects.
        switch (this.mode) {
            case 1:
                this.target = new ConcurrentHashMap();
                return;
            case 9:
                this.target = new ConcurrentHashMap();
                return;
            case 10: {
                Object insetsBuilder;
                // Every API level ends up with a WindowInsetsCompat.Builder.
                if (Build.VERSION.SDK_INT >= 30) {
                    insetsBuilder = new WindowInsetsCompat.Builder();
                } else if (Build.VERSION.SDK_INT >= 29) {
                    insetsBuilder = new WindowInsetsCompat.Builder();
                } else {
                    insetsBuilder = new WindowInsetsCompat.Builder();
                }
                this.target = insetsBuilder;
                return;
            }
            case 12:
                this.target = new HashMap<>();
                return;
            default:
                this.target = new HashSet<>();
                return;
        }
    }

    /**
     * Mode 10 again, but the builder starts from the given insets, so their values carry over
     * until overwritten.
     */
    public MultiCallbackHandler(WindowInsetsCompat insets) {
        this.mode = 10;
        Object insetsBuilder;
        if (Build.VERSION.SDK_INT >= 30) {
            insetsBuilder = new WindowInsetsCompat.Builder(insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsBuilder = new WindowInsetsCompat.Builder(insets);
        } else {
            insetsBuilder = new WindowInsetsCompat.Builder(insets);
        }
        this.target = insetsBuilder;
    }

    /**
     * Mode 14; the target is the group's overlay, so drawables added to it render above the
     * group's children.
     */
    public MultiCallbackHandler(ViewGroup containingView) {
        this.mode = 14;
        this.target = containingView.getOverlay();
    }

    /**
     * Mode 11; the target wraps the content URI, its description and the optional link URI.
     */
    public MultiCallbackHandler(Uri contentUri, ClipDescription description, Uri linkUri) {
        Object contentInfo;
        this.mode = 11;
        if (Build.VERSION.SDK_INT >= 25) {
            contentInfo = new androidx.core.view.inputmethod.InputContentInfoCompat(contentUri, description, linkUri);
        } else {
            contentInfo = new androidx.core.view.inputmethod.InputContentInfoCompat(contentUri, description, linkUri);
        }
        this.target = contentInfo;
    }

    /**
     * Requires a target that is a Provider of Clock; get() calls it once per call. It registers
     * three priorities: DEFAULT retries with a 30000 ms (30 s) delta, HIGHEST with 1000 ms (1 s),
     * and VERY_LOW with 86400000 ms (24 h). All three share a 24 h maximum delay.
     */
    @Override
    public final Object get() {
        Clock clock = (Clock) ((javax.inject.Provider) this.target).get();
        SchedulerConfig.Builder configBuilder = SchedulerConfig.builder();

        SchedulerConfig.ConfigValue.Builder defaultConfig = SchedulerConfig.ConfigValue.builder();
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        defaultConfig.setFlags(defaultFlags);
        defaultConfig.setDelta(30000L);
        defaultConfig.setMaxAllowedDelay(86400000L);
        configBuilder.addConfig(Priority.DEFAULT, defaultConfig.build());

        SchedulerConfig.ConfigValue.Builder highestConfig = SchedulerConfig.ConfigValue.builder();
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        highestConfig.setFlags(highestFlags);
        highestConfig.setDelta(1000L);
        highestConfig.setMaxAllowedDelay(86400000L);
        configBuilder.addConfig(Priority.HIGHEST, highestConfig.build());

        SchedulerConfig.ConfigValue.Builder veryLowConfig = SchedulerConfig.ConfigValue.builder();
        Set veryLowFlags = Collections.emptySet();
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.setFlags(veryLowFlags);
        veryLowConfig.setDelta(86400000L);
        veryLowConfig.setMaxAllowedDelay(86400000L);
        // VERY_LOW jobs run only when both conditions hold: an unmetered network and an idle
        // device. The flag set is an unmodifiable copy, so later edits to the array do not affect
        // it.
        SchedulerConfig.Flag[] requiredFlags = {SchedulerConfig.Flag.NETWORK_UNMETERED, SchedulerConfig.Flag.DEVICE_IDLE};
        Set requiredFlagSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(requiredFlags)));
        if (requiredFlagSet == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.setFlags(requiredFlagSet);
        configBuilder.addConfig(Priority.VERY_LOW, veryLowConfig.build());

        // The clock is set before the null check, so a missing clock surfaces as this
        // NullPointerException rather than inside build().
        configBuilder.setClock(clock);
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // Every priority must have a config: build() throws until each one is configured here.
        return configBuilder.build();
    }

    /**
     * Used by findBestEntry through a mode-8 handler; the handler's own target plays no part, only
     * the passed FontInfo is read.
     */
    public final int getFontWeight(Object obj) {
        return ((FontInfo) obj).getWeight();
    }

    public final boolean isFontItalic(Object obj) {
        return ((FontInfo) obj).isItalic();
    }

    /**
     * Requires a SQLiteDatabase target and opens a transaction on it without ending it, so the
     * caller must later mark success and end it. Always returns null.
     */
    public final Object m() {
        SQLiteDatabase database = (SQLiteDatabase) this.target;
        database.beginTransaction();
        return null;
    }

    /**
     * Returns null for an empty array or when opening or reading the stream throws IOException.
     * Otherwise it picks the closest font with findBestFont, opens its URI through the content
     * resolver and hands the stream to createFromInputStream; the stream is closed in finally on
     * every path.
     */
    public Typeface createFromContentUri(Context context, FontInfo[] fonts, int style) {
        InputStream inputStream = null;
        if (fonts.length < 1) {
            return null;
        }

        try {
            inputStream = context.getContentResolver().openInputStream(this.findBestFont(style, fonts).getUri());
            return this.createFromInputStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Copies the stream to a temp file because Typeface.createFromFile needs a path. It returns
     * null when no temp file is available, the copy reports failure, or loading throws a
     * RuntimeException. The temp file is deleted in finally on every path once it exists.
     */
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        File tempFile = TypefaceCompatUtil.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        Typeface typeface;
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, inputStream)) {
                return null;
            }
            typeface = Typeface.createFromFile(tempFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
        return typeface;
    }

    /**
     * Same temp-file route as createFromInputStream, but the bytes come from the raw resource with
     * the given id.
     */
    public Typeface createFromResources(Context context, Resources resources, int resourceId, String path, int style) {
        File tempFile = TypefaceCompatUtil.getTempFile(context);
        if (tempFile == null) {
            return null;
        }
        Typeface typeface;
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, resources, resourceId)) {
                return null;
            }
            typeface = Typeface.createFromFile(tempFile.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            tempFile.delete();
        }
        return typeface;
    }

    public FontInfo findBestFont(int style, FontInfo[] fonts) {
        // A mode-8 handler acts as the extractor: its getFontWeight and isFontItalic read the weight and italic flag of each FontInfo, used
        // here as weight and italic flag.
        return (FontInfo) findBestEntry(fonts, style, new MultiCallbackHandler(8, this));
    }

    // Picks the entry whose weight and italic flag come closest to the requested style.
    public static Object findBestEntry(Object[] options, int style, MultiCallbackHandler extractor) {
        // Bit 0 of style selects bold (weight 700) or regular (400), and bit 1 selects italic. For
        // example, style 3 asks for weight 700 italic.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;

        for (Object option : options) {
            // A weight gap counts double and an italic mismatch adds 1. For a 700 italic request,
            // a 700 upright font scores 0*2+1 = 1 and a 600 italic font scores 100*2+0 = 200, so
            // the upright 700 wins.
            int score = Math.abs(extractor.getFontWeight(option) - targetWeight) * 2 + (extractor.isFontItalic(option) == italic ? 0 : 1);

            // The first entry is always taken. The strict comparison keeps the earlier entry on
            // ties, and an empty array yields null.
            if (best == null || bestScore > score) {
                best = option;
                bestScore = score;
            }
        }

        return best;
    }

    /**
     * Expects the HashSet from the default-mode constructor. It returns an unmodifiable view, not
     * a copy, so later additions to target show through it.
     */
    public final Set snapshot() {
        Set mSet = (Set) this.target;
        synchronized (mSet) {
            return Collections.unmodifiableSet((Set) this.target);
        }
    }

    /**
     * Requires a ServiceConnectionManager target. It ignores the string, logs that push is
     * connected, sets pushConnected and re-runs checkConnection, which reads that flag.
     */
    @Override
    public final void onFailure(String str) {
        Logger2.logInfo(ServiceConnectionManager.class, false, "mPushInitCallback - serviceConnected", "Push service is connected.");
        ((ServiceConnectionManager) this.target).pushConnected = true;
        ServiceConnectionManager.checkConnection((ServiceConnectionManager) this.target);
    }

    /**
     * Same routing as onError, but each branch reports the exception's full stack trace instead of
     * a message.
     */
    @Override
    public final void onFailure(Exception e10) {
        switch (this.mode) {
            case 26: {
                Logger2.logError(ManagedAppSync.class, false, "onError", Log.getStackTraceString(e10));
                break;
            }
            // Reports push event status 1 with the trace and cancels pending HTTP requests under
            // the registrar's own tag.
            case 27: {
                Logger2.logErrorMessage(GcmPushRegistrar.class, true, "Register, Error : " + Log.getStackTraceString(e10));
                ((GcmPushRegistrar) target).getClass();
                GcmPushRegistrar.sendPushEvent(1, Log.getStackTraceString(e10));
                HttpRequestHelper.cancelRequests(((GcmPushRegistrar) target).tag);
                break;
            }
            // Besides reporting status 1, it resets the new-token-generating flag so that a later
            // token generation can start.
            case 28: {
                Logger2.logError(GcmPushRegistrar.class, false, "handleAuthenticatedSuccess", "Register, Error : " + Log.getStackTraceString(e10));
                PushRegistrar.sendPushEvent(((PushCallback2) target).registrar, 1, Log.getStackTraceString(e10));
                HttpRequestHelper.cancelRequests("PushServiceWrapper");
                ((PushCallback2) target).registrar.getClass();
                PushRegistrar.setNewTokenGenerating(false);
                break;
            }
            // Requires a RequestDeactivateActivity target. It clears requestDone, cancels the
            // screen's tagged requests and shows the error text.
            default: {
                ((RequestDeactivateActivity) target).requestDone = false;
                HttpRequestHelper.cancelRequests("RequestDeactivateActivity_TAG");
                Log.d("Test1", "onError:" + e10.getMessage());
                ((RequestDeactivateActivity) target).showMessage("error : " + e10.getMessage());
                break;
            }
        }
    }

    /**
     * Requires a ServiceConnectionManager target and starts its push service with the task it
     * currently holds in pushTask.
     */
    @Override
    public final void onSuccess() {
        ((ServiceConnectionManager) target).initPushService(((ServiceConnectionManager) target).pushTask);
    }

    /**
     * Routes a plain error message by mode: sync only logs, while registrars report failure status
     * 1, cancel their requests and, for mode 28, reset token generation. Every other mode updates
     * the deactivation screen.
     */
    @Override
    public final void onError(String message) {
        switch (this.mode) {
            case 26: {
                Logger2.logError(ManagedAppSync.class, false, "onError", "Error : " + message);
                break;
            }
            case 27: {
                Logger2.logErrorMessage(GcmPushRegistrar.class, true, "Register, Error : " + message);
                ((GcmPushRegistrar) target).getClass();
                GcmPushRegistrar.sendPushEvent(1, message);
                HttpRequestHelper.cancelRequests(((GcmPushRegistrar) target).tag);
                break;
            }
            case 28: {
                Logger2.logError(GcmPushRegistrar.class, false, "handleAuthenticatedSuccess", "Register, Error : " + message);
                PushRegistrar.sendPushEvent(((PushCallback2) target).registrar, 1, message);
                HttpRequestHelper.cancelRequests("PushServiceWrapper");
                ((PushCallback2) target).registrar.getClass();
                PushRegistrar.setNewTokenGenerating(false);
                break;
            }
            default: {
                ((RequestDeactivateActivity) target).requestDone = false;
                HttpRequestHelper.cancelRequests("RequestDeactivateActivity_TAG");
                Log.d("Test1", "onError:" + message);
                ((RequestDeactivateActivity) target).showMessage("error : " + message);
                break;
            }
        }
    }

    @Override
    public final void onResponse(String str) {
        switch (this.mode) {
            case 26: {
                Logger2.logDebug(ManagedAppSync.class, false, "onResponse", "Response : " + str);
                break;
            }
            case 27: {
                // The log carries two hash values of the pending token, not the raw token.
                Logger2.logMessage(GcmPushRegistrar.class, "Register, Response : " + str + ", hash : " + HashUtils.hash(GcmPushRegistrar.pendingToken) + ", " + ((HashProvider) ManagerRegistry.getHashProvider()).hash(GcmPushRegistrar.pendingToken));
                PushTokenResponseWrapper response = new Gson().fromJson(str, PushTokenResponseWrapper.class);
                // Status is 0 only when the body parses to a non-null wrapper whose isSuccess is
                // true. A null parse result or a failed check gives 1.
                int status = response == null || !response.isSuccess() ? 1 : 0;
                ((GcmPushRegistrar) this.target).getClass();
                GcmPushRegistrar.sendPushEvent(status, str);
                HttpRequestHelper.cancelRequests(((GcmPushRegistrar) this.target).tag);
                // The pending token is stored under GCM_TOKEN only after a successful response,
                // after the event is sent and the requests are cancelled.
                if (status == 0) {
                    SharedInstanceCache.getSharedInstance().putString("GCM_TOKEN", GcmPushRegistrar.pendingToken);
                    break;
                }
                break;
            }
            case 28: {
                Logger2.logDebug(PushRegistrar.class, false, "handleAuthenticatedSuccess", "Register, Response : " + str);
                PushTokenResponseWrapper sealedData = new Gson().fromJson(str, PushTokenResponseWrapper.class);
                // On success the token is saved under PUSH_TOKEN and event 0 is sent. On failure
                // the event carries the parsed return code, or the raw body when parsing gave
                // null.
                if (sealedData != null && sealedData.isSuccess()) {
                    SharedInstanceCache.getSharedInstance().putString("PUSH_TOKEN", PushRegistrar.pushToken);
                    PushRegistrar.sendPushEvent(((PushCallback2) this.target).registrar, 0, "handleAuthenticatedSuccess");
                } else {
                    PushRegistrar.sendPushEvent(((PushCallback2) this.target).registrar, 1, sealedData != null ? sealedData.getReturnCode() : str);
                }
                // Pending OTC messages are cleared only when the registrar is already registered
                // and a new token was being generated.
                if (((PushCallback2) this.target).registrar.registered && PushRegistrar.newTokenGenerating) {
                    OtcMessageDispatcher.clearPendingOtc();
                }
                // Cancelling requests and resetting the generating flag happen on both outcomes.
                HttpRequestHelper.cancelRequests("PushServiceWrapper");
                ((PushCallback2) this.target).registrar.getClass();
                PushRegistrar.setNewTokenGenerating(false);
                break;
            }
            default: {
                String message;
                Log.d("Test1", "onResponse:" + str);
                HttpRequestHelper.cancelRequests("RequestDeactivateActivity_TAG");
                // A null or empty body gets the "not a normal response" text. A body containing
                // DOCTYPE or "Internal Server Error" gets the "already deactivated" text instead
                // of being parsed.
                if (str == null || str.isEmpty()) {
                    message = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.not_a_normal_resp_deactivation_request);
                } else if (str.contains("DOCTYPE") || str.contains("Internal Server Error")) {
                    message = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.already_deactivated_deactivation_request);
                } else {
                    try {
                        // A non-object body fails the JsonObject cast, and a missing resultCode
                        // throws when read. Both are caught below and shown as a parse error.
                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(str);
                        String asString = jsonObject.get("resultCode").getAsString();
                        // Only G000 is treated as success. It posts a DeferredAction after 50 ms,
                        // shows the success line, device model and offline code, marks the request
                        // done and swaps the request button for the save button. The return skips
                        // the shared failure tail below.
                        if (asString.equals("G000")) {
                            ((RequestDeactivateActivity) this.target).handler.postDelayed(new DeferredAction(0, this), 50L);
                            String format = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.succ_requeste_deactivation_request) + "\n";
                            ((RequestDeactivateActivity) this.target).showMessage(format);
                            String asString2 = jsonObject.get("offlineCode").getAsString();
                            format = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.deactivate_device_model) + " " + jsonObject.get("deviceModel").getAsString() + "\n";
                            ((RequestDeactivateActivity) this.target).showMessage(format);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(((RequestDeactivateActivity) this.target).getResources().getString(R.string.deactivate_offline_code) + " " + asString2);
                            // The colour span covers the whole built text, from index 0 to its
                            // length, so the label and the offline code share one colour.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-16711936), 0, spannableStringBuilder.length(), 33);
                            ((RequestDeactivateActivity) this.target).showMessage(spannableStringBuilder);
                            ((RequestDeactivateActivity) this.target).requestDone = true;
                            ((RequestDeactivateActivity) this.target).requestButton.setVisibility(View.GONE);
                            ((RequestDeactivateActivity) this.target).saveButton.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Any other result code is shown appended to the localized failure text.
                        message = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.failed_deactivate_deactivation_request) + asString;
                    } catch (Exception e10) {
                        e10.printStackTrace();
                        message = "parseError reason:" + e10.getMessage();
                    }
                }
                ((RequestDeactivateActivity) this.target).showMessage(message);
                ((RequestDeactivateActivity) this.target).requestDone = false;
                break;
            }
        }
    }

}
