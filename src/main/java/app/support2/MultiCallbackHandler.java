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

import ui.menu.a0_2;
import ui.menu.g_2;
import ui.menu.h0_2;
import ui.menu.h_2;
import ui.menu.i_2;
import ui.menu.o_2;
import ui.menu.q_2;

import app.callbacks.m_2;
import app.callbacks.s0_2;
import app.callbacks.t1_2;
import app.callbacks.w2_2;

import p0.b0_2;
import p0.c0_2;
import p0.j0_2;
import p0.j_2;
import p0.k0_2;
import p0.s_2;
import p0.z_2;

import u1.e_2;

import v1.k_2;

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
import app.security.TokenProcessor;
import app.util.HashUtils;

public class MultiCallbackHandler implements c.a_2, w2_2, t1_2, a0_2, j_2, h0.j_2, p6.b, w1.b, v1.j_2, OnCompleteListener, ResultCallback, Callback {

    public final Object target;
    public int mode;
    public static volatile MultiCallbackHandler instance;


    public MultiCallbackHandler() {
        this(22, ComponentDiscoveryService.class);
    }

    public MultiCallbackHandler(int type, Object value) {
        this.mode = type;
        this.target = value;
    }

    // The target's kind depends on the mode.
    public MultiCallbackHandler(int type) {
        this.mode = type;
        switch (this.mode) {
            // Modes 1 and 9 need a ConcurrentHashMap: getLogger and createFromFontInfo cast the
            // target to that type.
            case 1:
                this.target = new ConcurrentHashMap();
                return;
            case 9:
                this.target = new ConcurrentHashMap();
                return;
            case 10: {
                Object insetsBuilder;
                // The builder is chosen by API level: 30 and up, 29, then everything older.
                if (Build.VERSION.SDK_INT >= 30) {
                    insetsBuilder = new c0_2();
                } else if (Build.VERSION.SDK_INT >= 29) {
                    insetsBuilder = new b0_2();
                } else {
                    insetsBuilder = new z_2();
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

    public MultiCallbackHandler(k0_2 insets) {
        this.mode = 10;
        Object insetsBuilder;
        if (Build.VERSION.SDK_INT >= 30) {
            insetsBuilder = new c0_2(insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            insetsBuilder = new b0_2(insets);
        } else {
            insetsBuilder = new z_2(insets);
        }
        this.target = insetsBuilder;
    }

    public MultiCallbackHandler(ViewGroup containingView) {
        this.mode = 14;
        this.target = containingView.getOverlay();
    }

    public MultiCallbackHandler(Uri contentUri, ClipDescription description, Uri linkUri) {
        Object contentInfo;
        this.mode = 11;
        if (Build.VERSION.SDK_INT >= 25) {
            contentInfo = new r0.d_2(contentUri, description, linkUri);
        } else {
            contentInfo = new j.c_2(contentUri, description, linkUri);
        }
        this.target = contentInfo;
    }

    @Override
    public final void a(o_2 menu, boolean allMenusAreClosing) {
        if (menu instanceof h0_2) {
            menu.k().c(false);
        }
        a0_2 menuCallback = ((m_2) target).e;
        if (menuCallback != null) {
            menuCallback.a(menu, allMenusAreClosing);
        }
    }

    /**
     * Cancels whatever e() posted with this menu as the token.
     */
    @Override
    public final void c(o_2 menu, MenuItem menuItem) {
        ((i_2) this.target).g.removeCallbacksAndMessages(menu);
    }

    @Override
    public final Object f() {
        u1.h_2 initializer = (u1.h_2) this.target;
        k_2 eventStore = (k_2) initializer.b;
        SQLiteDatabase database = eventStore.d();
        database.beginTransaction();
        Iterable contexts;
        try {
            // Only contexts with at least one row in events are returned, each once because of
            // distinct. endTransaction sits in finally so the transaction closes even when the
            // query throws.
            contexts = (List) k_2.D(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), v1.d_2.b);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Scheduling runs after the transaction has ended, so the job scheduler is never called
        // while it is open.
        for (r1.c_2 transportContext : (Iterable<r1.c_2>) contexts) {
            u1.d_2 jobInfoScheduler = (u1.d_2) initializer.c;
            jobInfoScheduler.a(transportContext, 1);
        }
        return null;
    }

    @Override
    public final Object get() {
        x1.a_2 clock = (x1.a_2) ((q6.a_2) this.target).get();
        s0_2 configBuilder = new s0_2(11);

        j.c_2 defaultConfig = new j.c_2(10);
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        defaultConfig.c = defaultFlags;
        // Times are in milliseconds: 30000 is 30 s and 86400000 is 24 h. HIGHEST uses 1000 ms (1
        // s); VERY_LOW uses 24 h for both values.
        defaultConfig.a = 30000L;
        defaultConfig.b_2 = 86400000L;
        ((Map) configBuilder.c).put(o1.c_2.DEFAULT, defaultConfig.i());

        j.c_2 highestConfig = new j.c_2(10);
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        highestConfig.c = highestFlags;
        highestConfig.a = 1000L;
        highestConfig.b_2 = 86400000L;
        ((Map) configBuilder.c).put(o1.c_2.HIGHEST, highestConfig.i());

        j.c_2 veryLowConfig = new j.c_2(10);
        Set veryLowFlags = Collections.emptySet();
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.c = veryLowFlags;
        veryLowConfig.a = 86400000L;
        veryLowConfig.b_2 = 86400000L;
        // Only VERY_LOW carries flags: it needs an unmetered network and an idle device. The other
        // priorities get an empty set.
        e_2[] requiredFlags = {e_2.NETWORK_UNMETERED, e_2.DEVICE_IDLE};
        Set requiredFlagSet = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(requiredFlags)));
        if (requiredFlagSet == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowConfig.c = requiredFlagSet;
        ((Map) configBuilder.c).put(o1.c_2.VERY_LOW, veryLowConfig.i());

        configBuilder.b_2 = clock;
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // Every o1.c_2 value must have a config. Three are put above, so adding a new priority
        // value makes this throw until it is configured here.
        if (((Map) configBuilder.c).keySet().size() < o1.c_2.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        Map priorityConfigs = (Map) configBuilder.c;
        // The builder gets a fresh map, so the map handed to u1.b is not changed by later puts on
        // the builder.
        configBuilder.c = new HashMap<>();
        return new u1.b((x1.a_2) configBuilder.b_2, priorityConfigs);
    }

    @Override
    public final c.b getLogger(String name) {
        // The plain get comes first so that a logger is only allocated on a miss. When two threads
        // miss at once, putIfAbsent keeps the first one stored and both callers return it.
        d.e_2 logger = (d.e_2) ((ConcurrentMap) target).get(name);
        if (logger == null) {
            logger = new d.e_2(name);
            d.e_2 existing = (d.e_2) ((ConcurrentMap) target).putIfAbsent(name, logger);
            if (existing != null) {
                logger = existing;
            }
        }
        return logger;
    }

    @Override
    public final int h(Object obj) {
        return ((m0.g_2) obj).c;
    }

    @Override
    public final boolean i(Object obj) {
        return ((m0.g_2) obj).d;
    }

    @Override
    public final k0_2 b(View view, k0_2 insets) {
        CoordinatorLayout layout = (CoordinatorLayout) this.target;
        // Work runs only when the insets differ from the stored ones. The view draws when there is
        // a top inset or a background, and skips drawing otherwise.
        if (!Objects.equals(layout.o, insets)) {
            layout.o = insets;
            boolean drawsBackground = true;
            boolean hasTopInset = insets.d() > 0;
            layout.p = hasTopInset;
            if (!hasTopInset && layout.getBackground() == null) {
                drawsBackground = false;
            }
            layout.setWillNotDraw(!drawsBackground);

            j0_2 insetsImpl = insets.a;
            if (!insetsImpl.j()) {
                int childCount = layout.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View childAt = layout.getChildAt(index);
                    if (childAt.getFitsSystemWindows()) {
                        c0.d_2 layoutParams = (c0.d_2) childAt.getLayoutParams();
                        if (layoutParams.a != null && insetsImpl.j()) {
                            break;
                        }
                    }
                }
            }

            // Relayout is requested only when the insets changed; the same insets object is
            // returned either way.
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public final boolean k(o_2 menu) {
        Object obj = this.target;
        // The root menu held in c is never forwarded; the result is false unless a callback e
        // exists to decide.
        if (menu == ((m_2) obj).c) {
            return false;
        }
        ((h0_2) menu).A.getClass();
        m_2 presenter = (m_2) obj;
        presenter.getClass();
        a0_2 menuCallback = ((m_2) obj).e;
        return menuCallback != null ? menuCallback.k(menu) : false;
    }

    @Override
    public final void e(o_2 menu, q_2 item) {
        Object obj = this.target;
        Handler hoverHandler = ((i_2) obj).g;
        // A null token clears every pending callback on the handler, so at most one delayed show
        // is queued at a time.
        hoverHandler.removeCallbacksAndMessages(null);
        int size = ((i_2) obj).j.size();
        int index = 0;
        // Linear search for the entry whose menu is this one; index becomes -1 when none matches,
        // and nothing is posted.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (menu == ((h_2) ((i_2) obj).j.get(index)).b) {
                break;
            } else {
                index++;
            }
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        // nextInfo is null when the matched entry is the last one in the list.
        h_2 nextInfo = nextIndex < ((i_2) obj).j.size() ? (h_2) ((i_2) obj).j.get(nextIndex) : null;
        // The runnable is posted with the menu as its token 200 ms ahead, so c() can cancel it by
        // removing that menu's callbacks.
        g_2 showRunnable = new g_2(this, nextInfo, item, menu, 0);
        ((i_2) this.target).g.postAtTime(showRunnable, menu, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public final Object m() {
        // The transaction stays open on return. The caller owns it and must end it on the same
        // thread, since SQLite transactions belong to the thread that began them.
        SQLiteDatabase database = (SQLiteDatabase) this.target;
        database.beginTransaction();
        return null;
    }

    public Typeface createFromContentUri(Context context, m0.g_2[] fonts, int style) {
        InputStream inputStream = null;
        // An empty font array returns null before any stream is opened.
        if (fonts.length < 1) {
            return null;
        }

        try {
            inputStream = context.getContentResolver().openInputStream(this.findBestFont(style, fonts).a);
            return this.createFromInputStream(context, inputStream);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every exit path, including when opening failed and inputStream is still
            // null.
            r6.c_2.x(inputStream);
        }
    }

    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        // The typeface is built from a temporary copy, which finally deletes on every path. A copy
        // failure or a RuntimeException from createFromFile yields null.
        File tempFile = r6.c_2.S(context);
        if (tempFile == null) {
            return null;
        }
        Typeface typeface;
        try {
            if (!r6.c_2.D(tempFile, inputStream)) {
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

    public Typeface createFromFontInfo(Context context, g0.c_2 familyEntry, Resources resources, int style) {
        b3.b styleExtractor = new b3.b(8, this);
        g0.d_2 bestEntry = (g0.d_2) findBestEntry(familyEntry.a, style, styleExtractor);

        if (bestEntry == null) {
            return null;
        } else {
            int resourceId = bestEntry.f;
            Typeface typeface = h0.d_2.a.createFromResources(context, resources, resourceId, bestEntry.a, style);
            if (typeface != null) {
                // Only non-null typefaces are cached, keyed by resources, resource id and style.
                String cacheKey = h0.d_2.b(resources, resourceId, style);
                h0.d_2.b.put(cacheKey, typeface);
            }

            long nativeInstance;
            if (typeface != null) {
                try {
                    // The typeface's native_instance handle is read by reflection and used as the
                    // key for the family entry. When the handle can't be read it is 0 and nothing
                    // is stored.
                    Field nativeField = Typeface.class.getDeclaredField("native_instance");
                    nativeField.setAccessible(true);
                    nativeInstance = ((Number) nativeField.get(typeface)).longValue();
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
                    nativeInstance = 0L;
                }
            } else {
                nativeInstance = 0L;
            }

            if (nativeInstance != 0L) {
                ((ConcurrentHashMap) this.target).put(nativeInstance, familyEntry);
            }

            return typeface;
        }
    }

    public Typeface createFromResources(Context context, Resources resources, int resourceId, String path, int style) {
        File tempFile = r6.c_2.S(context);
        if (tempFile == null) {
            return null;
        }
        Typeface typeface;
        try {
            if (!r6.c_2.C(tempFile, resources, resourceId)) {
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

    public m0.g_2 findBestFont(int style, m0.g_2[] fonts) {
        // A mode-8 handler acts as the extractor: its h and i read c and d of each m0.g_2, used
        // here as weight and italic flag.
        return (m0.g_2) findBestEntry(fonts, style, new MultiCallbackHandler(8, this));
    }

    // Picks the entry whose weight and italic flag come closest to the requested style.
    public static Object findBestEntry(Object[] options, int style, h0.j_2 extractor) {
        // Style bit 1 selects weight 700 (bold) over 400, and bit 2 asks for italic. With no
        // options the loop never runs and the result is null.
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        Object best = null;
        int bestScore = Integer.MAX_VALUE;

        for (Object option : options) {
            // Weight distance counts double and an italic mismatch adds only 1, so any weight
            // difference outranks slant. Example for style 3 (bold italic): weight 600 upright
            // scores 100*2+1 = 201; weight 700 upright scores 1; weight 700 italic scores 0.
            int score = Math.abs(extractor.h(option) - targetWeight) * 2 + (extractor.i(option) == italic ? 0 : 1);

            // The comparison is strict, so among entries with equal scores the first one in the
            // array wins.
            if (best == null || bestScore > score) {
                best = option;
                bestScore = score;
            }
        }

        return best;
    }

    /**
     * The result is a read-only view backed by the same set, not a copy, so later changes to the
     * set show through it.
     */
    public final Set snapshot() {
        Set mSet = (Set) this.target;
        synchronized (mSet) {
            return Collections.unmodifiableSet((Set) this.target);
        }
    }

    public final boolean performReceiveContent(MultiCallbackHandler contentInfo, int uriPermissionFlags, Bundle extras) {
        // Permission is requested only on API 25+ when flag bit 1 is set. If the request throws,
        // the content is not delivered and false is returned.
        if (Build.VERSION.SDK_INT >= 25 && (uriPermissionFlags & 1) != 0) {
            try {
                ((r0.e_2) contentInfo.target).d();
            } catch (Exception e) {
                Log.w("ReceiveContent", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }

            InputContentInfo inputContentInfo = (InputContentInfo) ((r0.e_2) contentInfo.target).b();
            // Extras are copied before the info is added, so the caller's bundle is left
            // unchanged.
            extras = extras == null ? new Bundle() : new Bundle(extras);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        ClipData clip = new ClipData(((r0.e_2) contentInfo.target).a(), new ClipData.Item(((r0.e_2) contentInfo.target).c()));
        p0.c_2 payloadBuilder = new p0.c_2(clip, 2);
        payloadBuilder.e = ((r0.e_2) contentInfo.target).e();
        payloadBuilder.f = extras;
        p0.c_2 payload = new p0.c_2(payloadBuilder);
        // The result is true only when s_2.l returns null.
        return s_2.l((View) this.target, payload) == null;
    }

    @Override
    public final void onComplete(Task task) {
        ((b3.s_2) this.target).a();
    }

    @Override
    public final void onFailure(String str) {
        Logger2.logInfo(ServiceConnectionManager.class, false, "mPushInitCallback - serviceConnected", "Push service is connected.");
        ((ServiceConnectionManager) this.target).pushConnected = true;
        ServiceConnectionManager.checkConnection((ServiceConnectionManager) this.target);
    }

    @Override
    public final void onFailure(Exception e10) {
        // Only modes 26, 27 and 28 are handled by name. Every other mode casts the target to
        // RequestDeactivateActivity, so those handlers must be built with one.
        switch (this.mode) {
            case 26: {
                Logger2.logError(ManagedAppSync.class, false, "onError", Log.getStackTraceString(e10));
                break;
            }
            case 27: {
                Logger2.logErrorMessage(GcmPushRegistrar.class, true, "Register, Error : " + Log.getStackTraceString(e10));
                ((GcmPushRegistrar) target).getClass();
                GcmPushRegistrar.sendPushEvent(1, Log.getStackTraceString(e10));
                HttpRequestHelper.cancelRequests(((GcmPushRegistrar) target).tag);
                break;
            }
            case 28: {
                Logger2.logError(GcmPushRegistrar.class, false, "handleAuthenticatedSuccess", "Register, Error : " + Log.getStackTraceString(e10));
                PushRegistrar.sendPushEvent(((PushCallback2) target).registrar, 1, Log.getStackTraceString(e10));
                HttpRequestHelper.cancelRequests("PushServiceWrapper");
                ((PushCallback2) target).registrar.getClass();
                PushRegistrar.setNewTokenGenerating(false);
                break;
            }
            default: {
                ((RequestDeactivateActivity) target).requestDone = false;
                HttpRequestHelper.cancelRequests("RequestDeactivateActivity_TAG");
                Log.d("Test1", "onError:" + e10.getMessage());
                ((RequestDeactivateActivity) target).showMessage("error : " + e10.getMessage());
                break;
            }
        }
    }

    @Override
    public final void onSuccess() {
        ((ServiceConnectionManager) target).initPushService(((ServiceConnectionManager) target).pushTask);
    }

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
                Logger2.logMessage(GcmPushRegistrar.class, "Register, Response : " + str + ", hash : " + HashUtils.hash(GcmPushRegistrar.pendingToken) + ", " + ((TokenProcessor) ManagerRegistry.getProcessor()).process(GcmPushRegistrar.pendingToken));
                // Status 0 means the response reported success and 1 means it did not. The token
                // is saved only on 0.
                int status = !new Gson().fromJson(str, PushTokenResponseWrapper.class).isSuccess() ? 1 : 0;
                ((GcmPushRegistrar) this.target).getClass();
                GcmPushRegistrar.sendPushEvent(status, str);
                HttpRequestHelper.cancelRequests(((GcmPushRegistrar) this.target).tag);
                if (status == 0) {
                    SharedInstanceCache.getSharedInstance().putString("GCM_TOKEN", GcmPushRegistrar.pendingToken);
                    break;
                }
                break;
            }
            case 28: {
                Logger2.logDebug(PushRegistrar.class, false, "handleAuthenticatedSuccess", "Register, Response : " + str);
                PushTokenResponseWrapper sealedData = new Gson().fromJson(str, PushTokenResponseWrapper.class);
                if (sealedData.isSuccess()) {
                    SharedInstanceCache.getSharedInstance().putString("PUSH_TOKEN", PushRegistrar.pushToken);
                    PushRegistrar.sendPushEvent(((PushCallback2) this.target).registrar, 0, "handleAuthenticatedSuccess");
                } else {
                    PushRegistrar.sendPushEvent(((PushCallback2) this.target).registrar, 1, sealedData.getReturnCode());
                }
                // Pending OTC messages are cleared only when the registrar is registered and a new
                // token was being generated. This has to run before the flag is reset below.
                if (((PushCallback2) this.target).registrar.registered && PushRegistrar.newTokenGenerating) {
                    OtcMessageDispatcher.clearPendingOtc();
                }
                HttpRequestHelper.cancelRequests("PushServiceWrapper");
                ((PushCallback2) this.target).registrar.getClass();
                PushRegistrar.setNewTokenGenerating(false);
                break;
            }
            default: {
                String message;
                Log.d("Test1", "onResponse:" + str);
                HttpRequestHelper.cancelRequests("RequestDeactivateActivity_TAG");
                // An empty reply and an HTML or "Internal Server Error" page are told apart before
                // JSON parsing, and each shows its own message.
                if (str == null || str.isEmpty()) {
                    message = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.not_a_normal_resp_deactivation_request);
                } else if (str.contains("DOCTYPE") || str.contains("Internal Server Error")) {
                    message = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.already_deactivated_deactivation_request);
                } else {
                    try {
                        JsonObject jsonObject = (JsonObject) new JsonParser().parse(str);
                        String asString = jsonObject.get("resultCode").getAsString();
                        // "G000" is the only result code treated as success. A missing field makes
                        // get return null and getAsString throw, which lands in the catch below.
                        if (asString.equals("G000")) {
                            ((RequestDeactivateActivity) this.target).handler.postDelayed(new DeferredAction(0, this), 50L);
                            String format = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.succ_requeste_deactivation_request) + "\n";
                            ((RequestDeactivateActivity) this.target).showMessage(format);
                            String asString2 = jsonObject.get("offlineCode").getAsString();
                            format = ((RequestDeactivateActivity) this.target).getResources().getString(R.string.deactivate_device_model) + " " + jsonObject.get("deviceModel").getAsString() + "\n";
                            ((RequestDeactivateActivity) this.target).showMessage(format);
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(((RequestDeactivateActivity) this.target).getResources().getString(R.string.deactivate_offline_code) + " " + asString2);
                            // -16711936 is opaque green (0xFF00FF00), and 33 is
                            // SPAN_EXCLUSIVE_EXCLUSIVE covering the whole text.
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-16711936), 0, spannableStringBuilder.length(), 33);
                            ((RequestDeactivateActivity) this.target).showMessage(spannableStringBuilder);
                            ((RequestDeactivateActivity) this.target).requestDone = true;
                            ((RequestDeactivateActivity) this.target).requestButton.setVisibility(8);
                            ((RequestDeactivateActivity) this.target).saveButton.setVisibility(0);
                            // Returning here skips the shared failure message and the reset of
                            // requestDone after the switch.
                            return;
                        }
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
