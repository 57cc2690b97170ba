package app.callbacks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import agent.AgentBinder;
import bytestream.ByteSource;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lansabex.emm.client.core.service.gcm.GcmRegistrationService;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.DelayedAction;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginController;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.provision.ProvisionManager;
import core.AppLogger;
import core.RequestListener;
import encoding.PayloadEncoding;
import app.model.ProvisionData;
import app.protocol.EnrollmentStep;
import eventmodel.EncodedData;
import eventmodel.EventRecord;
import eventmodel.TransportTarget;
import eventstore.EventStore;
import eventstore.Function;
import eventstore.StoreTask;
import eventstore.StoredEvent;
import fontprovider.TypefaceResult;
import fontprovider.TypefaceRunnable;
import fonts.FontCallback;
import geometry.EdgeInsets;
import home.MenuFragment;
import httpcore.BodyReader;
import httpcore.ContentType;
import httpcore.HttpBody;
import httpcore.RawResponse;
import httputil.Defaults;
import layout.RelativePadding;
import license.EmmLicenseWrapper;
import menu.MenuAdapter;
import messaging.IntentProcessor;
import model.PushRegistration;
import net.BodyConverter;
import net.CallbackDispatcher;
import net.HttpCallback;
import net.HttpResponse;
import net.ResponseHandler;
import net.ResponseParser;
import notice.NoticeManager;
import noticedata.Notice;
import noticedata.NoticeParser;
import provision.ProvisionCallback;
import push.PushInitCallback;
import requestlock.RequestLock;
import scheduling.Uploader;
import service.ClientService;
import service.Preferences;
import service.ServiceInvoker;
import common.ScrollCallback;
import support.Holder;
import sync.CriticalSection;
import unnamed.DeviceIdentity;
import userinfo.UserInfoKeys;
import userinfo.UserInfoParser;
import userinfo.UserInfoRequester;
import userinfo.UserInfoResponse;
import app.util.LabelFormatter;
import app.util.PackageUtils;
import viewinsets.InsetsBuilderImpl;
import viewinsets.OnApplyInsetsListener;
import viewinsets.ViewInsets;
import viewinsets.ViewInsetsHelper;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single class serves many callback interfaces, and `mode` picks the behaviour. What `target`
 * and `extra` hold depends on the constructor used. Each method casts them to the types it
 * expects, so calling a method on an instance built for another mode throws ClassCastException.
 */
public final class MultiCallback implements OnApplyInsetsListener,
        CriticalSection, Function,
        OnCompleteListener,
        PushInitCallback,
        ProvisionCallback,
        RequestListener,
        ScrollCallback,
        HttpCallback, ResponseHandler, BodyConverter
{

    private static final int VIEW_PAGER_ON_APPLY_WINDOW_INSET = 6;
    public final int mode;
    public Object target;
    public Object extra;

    /**
     * Only mode 11 gets a HashMap `target`. Other modes leave both fields null.
     */
    public MultiCallback(int mode) {
        this.mode = mode;
        if (mode != 11) {
            return;
        }
        this.target = new HashMap<>();
    }

    /**
     * Colors go in `extra` and their positions in `target`. Two colors sit at 0 and 1.
     */
    public MultiCallback(int startColor, int endColor) {
        this.mode = 2;
        this.extra = new int[]{startColor, endColor};
        this.target = new float[]{0.0F, 1.0F};
    }

    /**
     * Three colors sit at 0, 0.5 and 1.
     */
    public MultiCallback(int startColor, int centerColor, int endColor) {
        this.mode = 2;
        this.extra = new int[]{startColor, centerColor, endColor};
        this.target = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Same fields as the (target, extra, mode) constructor below. Only the position of the int
     * parameter tells the two apart.
     */
    public MultiCallback(final int mode, final Object extra, final Object target) {
        this.mode = mode;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Null is rejected here, so getTextClassifier can dereference `extra`.
     */
    public MultiCallback(TextView view) {
        this.mode = 0;
        if (view == null) {
            throw new NullPointerException();
        }
        this.extra = view;
    }

    /**
     * `target` starts null so getBackendFactory builds its map on first use.
     */
    public MultiCallback(Context mContext) {
        this.mode = 10;
        this.target = null;
        this.extra = mContext;
    }

    public MultiCallback(CardView cardView) {
        this.mode = 1;
        this.target = cardView;
    }

    public MultiCallback(ViewPager viewPager) {
        this.mode = VIEW_PAGER_ON_APPLY_WINDOW_INSET;
        this.target = viewPager;
        this.extra = new Rect();
    }

    public MultiCallback(final Object target, final Object extra, final int mode) {
        this.mode = mode;
        this.extra = extra;
        this.target = target;
    }

    /**
     * The size comes from `colors`, so a shorter `positions` list throws
     * IndexOutOfBoundsException. Null elements fail on unboxing.
     */
    public MultiCallback(ArrayList colors, ArrayList positions) {
        this.mode = 2;
        int size = colors.size();
        this.extra = new int[size];
        this.target = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) this.extra)[i] = (Integer) colors.get(i);
            ((float[]) this.target)[i] = (Float) positions.get(i);
        }
    }

    @Override
    public final void onRequestFailure(Exception exception) {
        // Only modes 18 and 20 react. Any other mode ignores the failure.
        switch (this.mode) {
            case 18: {
                String message = exception.getMessage();
                AppLogger.error(UserInfoRequester.class, false, "requestUserInfo", "on Error. msg:" + message);
                // A failed release is ignored so that onRequestFinished still runs.
                try {
                    RequestLock.release(UserInfoKeys.REQUEST_LOCK);
                } catch (Exception ignored) { }
                UserInfoRequester requester = (UserInfoRequester) this.target;
                String tag = UserInfoRequester.TAG;
                requester.onRequestFinished();
                return;
            }
            case 20:
                AppLogger.error(LoginActivity.class, false, "requestProvision", "Request to provision is failed.\n" +
                        Log.getStackTraceString(exception));
                ((LoginActivity) this.target).handleError(1002);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onProvisionFailed(final int errorCode) {
        ((LoginActivity) this.target).handleError(errorCode);
    }

    @Override
    public final void onCallFailure(final Throwable exception) {
        final Throwable t = exception;
        switch (this.mode) {
            case 21:
                Log.d("debug.user1", "requestOutsideEnroll: onFailure " + (String) extra);
                return;
            default:
                ((CallbackDispatcher) this.target).callbackExecutor.execute(new DispatchRunnable(19, this, t));
                return;
        }
    }

    @Override
    public final void onCallResponse(HttpResponse r) {
        final HttpResponse response = r;
        switch (this.mode) {
            case 21:
                Log.d("debug.user1", "requestOutsideEnroll: onResponse " + (String) extra);
                return;
            default:
                ((CallbackDispatcher) this.target).callbackExecutor.execute(new DispatchRunnable(18, this, response));
                return;
        }
    }

    @Override
    public final void onPushInitResult(String result) {
        // The match is exact and case-sensitive.
        if ("Success".equals(result)) {
            PushRegistration registration = new PushRegistration();
            ServiceInvoker.getEmmLicenseWrapper().getClass();
            // Without public push the registration is sent with no token.
            if (EmmLicenseWrapper.isPublicPushEnable()) {
                registration.pushToken = Preferences.getInstance().getString("GCM_TOKEN");
            }
            registration.deviceId = DeviceIdentity.get();
            registration.tenantId = Preferences.getInstance().getString("TENANT_ID");
            boolean registered = ClientService.getInstance().registerPushToken(registration,
                    ServiceInvoker.getServerConfig().getServerUrl(), true);
            AppLogger.info(GcmRegistrationService.class, true, "regResult : " + registered);
        } else {
            AppLogger.error(GcmRegistrationService.class, true, "Failed to init push service.");
        }
    }

    @Override
    public final void onProvisionReceived(ProvisionData provisionInfo) {
        final ProvisionData response = provisionInfo;
        try {
            EmmLicenseWrapper licenseWrapper = ServiceInvoker.getEmmLicenseWrapper();
            String licenseKey = response.getLicenseKey();
            licenseWrapper.getClass();
            // The key is stored first, so the push check below runs against the license as just
            // set.
            EmmLicenseWrapper.setLicenseKey(licenseKey);
            ServiceInvoker.getEmmLicenseWrapper().getClass();
            boolean ready = EmmLicenseWrapper.isPublicPushEnable() || PackageUtils.isInstalled("com.lansabex.push.agent");
            // Without push, the provision info is never saved and the login state is reset.
            if (!ready) {
                AppLogger.error(LoginActivity.class, false, "requestProvision", "Push agent is not installed.");
                ((LoginActivity) this.target).dismissProgress();
                ((LoginActivity) this.target).showErrorDialog(((LoginActivity) this.target).getString(R.string.alert_dialog_close_service_error_title),
                        LabelFormatter.formatLabel(((LoginActivity) this.target).getString(R.string.cannot_connect_push_service),
                                EnrollmentStep.REGISTER_PUSH));
                ((LoginActivity) this.target).resetLoginState();
                ((LoginActivity) this.target).sendErrorReport("!ServiceInvoker.getEmmLicenseWrapper().isPublicPushEnable()&&!MamUtils.isInstalled(EMMConstants.PUSH_AGENT_PACKAGE_NAME");
                return;
            }
            // Saved only after push availability is confirmed.
            ServiceInvoker.getProvisionRepository().saveProvisionInfo(response);
            ((AgentBinder) ServiceInvoker.getAgentBinder()).getClass();
            ProvisionManager provisionManager = BindManager.obtainManager()
                    .getProvisionManager();
            String iDisEmail = (String) this.extra;
            provisionManager.setProvisionInfo(iDisEmail, ((LoginActivity) this.target).userId,
                    ((LoginActivity) this.target).userPassword, response.getServerUrl(), response.getTenantCode());
            // A device that is not enrolled starts enrollment. An enrolled one binds the agent
            // only when it is not already bound.
            if (!ClientService.getInstance().isEnrolled()) {
                ((LoginActivity) this.target).startEnrollment();
            } else {
                ((AgentBinder) ServiceInvoker.getAgentBinder()).getClass();
                if (BindManager.obtainManager() != null && !((AgentBinder) ServiceInvoker.getAgentBinder()).isBound()) {
                    ((LoginActivity) this.target).bindAgent();
                }
            }
        } catch (Exception exception) {
            AppLogger.error(LoginActivity.class, false, "requestProvision",
                    Log.getStackTraceString(exception));
            ((LoginActivity) this.target).showErrorDialog(((LoginActivity) this.target).getString(R.string.alert_dialog_close_service_error_title),
                    LabelFormatter.formatLabel(((LoginActivity) this.target).getString(R.string.unknown_error), EnrollmentStep.PROVISION));
            ((LoginActivity) this.target).sendErrorReport("requestProvision is error");
            ((LoginActivity) this.target).resetLoginState();
        }
    }

    public final void onTypefaceResult(TypefaceResult typefaceResult) {
        TypefaceResult result = typefaceResult;
        int code = result.resultCode;
        // Result code 0 posts the typeface. Any other code is posted with that code. Both are
        // delivered on the `target` handler's thread.
        if (code == 0) {
            FontCallback callback = (FontCallback) this.extra;
            ((Handler) this.target).post(new TypefaceRunnable(this, callback, result.typeface, 0));
        } else {
            FontCallback callback2 = (FontCallback) this.extra;
            ((Handler) this.target).post(new androidx.activity.c_2(this, callback2, code,
                    3));
        }
    }

    /**
     * Each side passed on is the requested value plus the matching `c` side. For example, left 4
     * with c.left 2 passes 6.
     */
    public final void setCardPadding(final int left, final int top, final int right, final int bottom) {
        ((CardView) this.target).d.set(left, top, right, bottom);
        CardView.a((CardView) target,
                left + ((CardView) this.target).c.left,
                top + ((CardView) this.target).c.top,
                right + ((CardView) this.target).c.right,
                bottom + ((CardView) this.target).c.bottom);
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onStateChanged(final boolean doit) {
        final boolean e = doit;
        ((LoginController) this.target).handler.postDelayed(new DelayedAction(this, e, 1),
                400L);
    }

    /**
     * Parse errors go to onCallFailure through reportError. An exception thrown by onCallResponse
     * itself is only printed, so it never also triggers onCallFailure.
     */
    public final void handleResponse(RawResponse rawResponse) {
        HttpResponse response;
        try {
            response = ((ResponseParser) this.target).parse(rawResponse);
        } catch (Throwable t) {
            this.reportError(t);
            return;
        }
        try {
            ((HttpCallback) extra).onCallResponse(response);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void onComplete(Task task) {
        ((IntentProcessor) extra).process((Intent) this.target);
    }

    /**
     * An exception from the failure callback is printed and swallowed.
     */
    public final void reportError(final Throwable t) {
        try {
            ((HttpCallback) this.extra).onCallFailure(t);
        } catch (Throwable t2) {
            t2.printStackTrace();
        }
    }

    /**
     * The cache key is the prefix plus the canonical class name. Local and anonymous classes have
     * no canonical name and are rejected.
     */
    public final androidx.lifecycle.c0_2 get(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName);
        androidx.lifecycle.c0_2 viewModel =
                (androidx.lifecycle.c0_2) ((androidx.lifecycle.g0_2) this.target).a.get(key);
        // isInstance is also false when no entry exists (null), so a missing entry and an entry of
        // the wrong class both create a new instance.
        if (modelClass.isInstance(viewModel)) {
            androidx.lifecycle.e0_2 factory = (androidx.lifecycle.e0_2) this.extra;
            if (factory instanceof androidx.lifecycle.f0_2) {
                ((androidx.lifecycle.f0_2) factory).c(viewModel);
            }
        } else {
            androidx.lifecycle.e0_2 factory = (androidx.lifecycle.e0_2) this.extra;
            viewModel = factory instanceof androidx.lifecycle.f0_2
                    ? ((androidx.lifecycle.f0_2) factory).a(modelClass, key)
                    : factory.b(modelClass);
            // The new instance replaces any earlier one under the same key, and `a()` is called on
            // the replaced one.
            androidx.lifecycle.c0_2 previous =
                    (androidx.lifecycle.c0_2) ((androidx.lifecycle.g0_2) this.target).a.put(key, viewModel);
            if (previous != null) {
                previous.a();
            }
        }
        return viewModel;
    }

    public final CctBackendFactory getBackendFactory(final String name) {
        // The backend map is built on the first call and cached in `target`. An empty map is
        // cached as well, so the metadata is read only once per instance.
        if ((Map) this.target == null) {
            Context context = (Context) this.extra;
            BaseBundle metadata;
            try {
                PackageManager instance = context.getPackageManager();
                String message;
                if (instance == null) {
                    message = "Context has no PackageManager.";
                    Log.w("BackendRegistry", message);
                    metadata = null;
                } else {
                    // Flag 128 is PackageManager.GET_META_DATA. Without it `metaData` is not
                    // filled in.
                    ServiceInfo service = instance.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (service != null) {
                        metadata = service.metaData;
                    } else {
                        message = "TransportBackendDiscovery has no service info.";
                        Log.w("BackendRegistry", message);
                        metadata = null;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
                metadata = null;
            }

            Map backends;
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
                backends = Collections.emptyMap();
            } else {
                HashMap map = new HashMap<>();
                for (String key : metadata.keySet()) {
                    Object value = metadata.get(key);
                    if (value instanceof String && key.startsWith("backend:")) {
                        // The limit -1 keeps trailing empty parts, and the isEmpty check below
                        // then drops them. For example, "a, b," gives "a" and "b".
                        for (String part : ((String) value).split(",", -1)) {
                            String backendName = part.trim();
                            if (!backendName.isEmpty()) {
                                // substring(8) drops the 8-character "backend:" prefix. If a
                                // backend name appears under several keys, the key iterated last
                                // wins.
                                map.put(backendName, key.substring(8));
                            }
                        }
                    }
                }
                backends = map;
            }
            this.target = backends;
        }

        String factoryName = (String) ((Map) this.target).get(name);
        if (factoryName == null) {
            return null;
        }
        ReflectiveOperationException failure;
        String message;
        try {
            // A class that is not a CctBackendFactory subclass makes asSubclass throw
            // ClassCastException, which is not caught here. Every caught reflection failure is
            // logged and returns null, so callers must handle null.
            return (CctBackendFactory) Class.forName(factoryName).asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            failure = e;
            message = String.format("Class %s is not found.", factoryName);
        } catch (IllegalAccessException | InstantiationException e) {
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", factoryName), e);
            return null;
        } catch (NoSuchMethodException | InvocationTargetException e) {
            failure = e;
            message = String.format("Could not instantiate %s", factoryName);
        }
        Log.w("BackendRegistry", message, failure);
        return null;
    }

    @Override
    public final void onRequestResponse(String result) {
        final String responseStr = result;
        // Starts true and is cleared only by the rules below.
        boolean hasUpger = true;
        switch (this.mode) {
            case 18:
                AppLogger.info(UserInfoRequester.class, false, "requestUserInfo",
                        "on Response. msg:" + responseStr);
                try {
                    // The lock is released before parsing, so a parse failure cannot leave it
                    // held.
                    RequestLock.release(UserInfoKeys.REQUEST_LOCK);
                } catch (Exception ignored) { }
                try {
                    new UserInfoParser();
                    UserInfoResponse userInfo = new Gson().fromJson(responseStr, UserInfoResponse.class);
                    UserInfoRequester requester;
                    if (userInfo.isSuccessful()) {
                        AppLogger.info(UserInfoRequester.class, false, "requestUserInfo",
                                "is isSuccessful.");
                        // A null location counts as on residence. Only "out" means away and only
                        // "y" means weekly apply, both compared case-insensitively.
                        boolean onResidence = !(userInfo.getLocation() != null
                                && userInfo.getLocation().toLowerCase(Locale.ENGLISH).equals("out"));
                        boolean isWeeklyApply = userInfo.getWeeklyApply() != null
                                && userInfo.getWeeklyApply().toLowerCase(Locale.ENGLISH).equals("y");
                        // Users outside the residence, or with a weekly application, get their details handled.
                        if (!onResidence || isWeeklyApply) {
                            final String userID = userInfo.getUserId();
                            final String mobileID = userInfo.getMobileId();
                            final String loginID = userInfo.getLoginId();
                            // Both IDs must be non-empty. A null login ID is passed on as null.
                            if (userID != null && !userID.isEmpty() &&
                                    mobileID != null && !mobileID.isEmpty()) {
                                String lowerLoginID = loginID != null ? loginID.toLowerCase(Locale.ENGLISH) : loginID;
                                UserInfoRequester.handleUserInfo((UserInfoRequester) this.target, (String) this.extra,
                                        userID, mobileID, lowerLoginID);
                                // This path returns without calling onRequestFinished.
                                return;
                            }
                            UserInfoRequester noDataRequester = (UserInfoRequester) this.target;
                            String tag = UserInfoRequester.TAG;
                            noDataRequester.onRequestFinished();
                            AppLogger.info(UserInfoRequester.class, false, "requestUserInfo",
                                    "no data. userID:" + userID + ", mobileID:" + mobileID);
                            return;
                        }
                        requester = (UserInfoRequester) this.target;
                        String tag = UserInfoRequester.TAG;
                    } else {
                        AppLogger.info(UserInfoRequester.class, false, "requestUserInfo",
                                "is not successful.");
                        requester = (UserInfoRequester) this.target;
                        String tag = UserInfoRequester.TAG;
                    }
                    requester.onRequestFinished();
                } catch (Exception e) {
                    String message = e.getMessage();
                    AppLogger.info(UserInfoRequester.class, false, "requestUserInfo",
                            "is failed. msg:" + message);
                    UserInfoRequester requester = (UserInfoRequester) this.target;
                    String tag = UserInfoRequester.TAG;
                    requester.onRequestFinished();
                }
                return;
            // Responses in mode 20 are ignored.
            case 20:
                break;
            default: {
                NoticeManager noticeManager = (NoticeManager) this.target;
                String tag = NoticeManager.TAG;
                noticeManager.getClass();
                AppLogger.info(NoticeManager.class, false, "updateNoticeRequestTime",
                        "Update notice notice request time.");
                // The request time is updated on every call, including null or empty responses.
                Preferences.getInstance().putLong("LAST_NOTICE_REQUEST", System.currentTimeMillis());
                if (null != responseStr && !responseStr.isEmpty()) {
                    AppLogger.info(NoticeManager.class, false, "requestNotice",
                            "Received notice successfully.");
                    new NoticeParser();
                    String oldNoticeStr = Preferences.getInstance().getString("NOTICE_DATA");
                    Notice newNotice = NoticeParser.parse(responseStr);
                    int code = newNotice.code;
                    // Update rule: code 9301 means no update. Otherwise, with a stored notice, the
                    // flag stays true unless the two texts match once line breaks are removed, in
                    // which case the earlier flag is kept. With no stored notice, only code 9300
                    // counts as an update.
                    if (9301 == code) {
                        AppLogger.info(NoticeManager.class, false, "requestNotice", "There is no update.");
                        hasUpger = false;
                    } else if (null != oldNoticeStr) {
                        // Line breaks are stripped before comparing, so notices that differ only
                        // in CRLF versus LF count as unchanged.
                        Notice oldNotice = NoticeParser.parse(oldNoticeStr.replace("\r\n",
                                "").replace("\n", ""));
                        String newNoticeStr = newNotice.toString().replace("\r\n",
                                "").replace("\n", "");
                        if (oldNotice.toString().equals(newNoticeStr)) {
                            hasUpger = Preferences.getInstance().getBoolean("NOTICE_UPDATED");
                        }
                    } else if (9300 != code) {
                        hasUpger = false;
                    }

                    // The flag and the raw response are saved even when there is no update. The
                    // next comparison reads this saved raw text.
                    Preferences.getInstance().putBoolean("NOTICE_UPDATED", hasUpger);
                    Preferences.getInstance().putString("NOTICE_DATA", responseStr);

                    // The notice menu is refreshed only once the adapter exists.
                    MenuAdapter mMenuAdapter = ((EMMClientMainActivity) this.extra).menuAdapter;
                    if (null != mMenuAdapter) {
                        MenuFragment mMenuFragment = (MenuFragment) mMenuAdapter.fragment;
                        int type = MenuFragment.TYPE;
                        mMenuFragment.refreshNotice();
                    }
                    if (hasUpger) {
                        ((EMMClientMainActivity) this.extra).showNoticeDialog(newNotice.title, newNotice.content, newNotice.link);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onError(final String message) {
        switch (this.mode) {
            case 18: {
                AppLogger.error(UserInfoRequester.class, false, "requestUserInfo",
                        "on Error. msg:" + message);
                try {
                    RequestLock.release(UserInfoKeys.REQUEST_LOCK);
                } catch (Exception ignored) { }
                UserInfoRequester requester = (UserInfoRequester) this.target;
                String tag = UserInfoRequester.TAG;
                requester.onRequestFinished();
                return;
            }
            case 20:
                AppLogger.error(LoginActivity.class, false, "requestProvision", "Request to provision is failed.\n" + message);
                ((LoginActivity) this.target).handleError(1002);
                return;
            default:
                return;
        }
    }

    /**
     * A classifier held in `target` takes precedence. Otherwise the system service supplies one,
     * with NO_OP when the service is unavailable.
     */
    public final TextClassifier getTextClassifier() {
        TextClassifier classifier = (TextClassifier) this.target;
        if (classifier == null) {
            TextClassificationManager manager = ((TextView) this.extra).getContext()
                    .getSystemService(TextClassificationManager.class);
            if (manager != null) {
                return manager.getTextClassifier();
            }
            return TextClassifier.NO_OP;
        }
        return classifier;
    }

    @Override
    public final ViewInsets onApplyInsets(final View v, final ViewInsets w) {
        switch (mode) {
            case VIEW_PAGER_ON_APPLY_WINDOW_INSET: {
                // Insets are rewritten only when the ViewPager did not consume them. Each child
                // receives the same `w2`, not the previous child's result. Each side keeps the
                // smallest value: parent top 40 with children reporting 40 and 0 gives top 0.
                ViewInsets w2 = ViewInsetsHelper.applyInsets(v, w);
                if (!w2.impl.isConsumed()) {
                    // The Rect in `extra` is reused on every call, so this path is not reentrant.
                    Rect bounds = (Rect) extra;
                    bounds.left = w2.getLeft();
                    bounds.top = w2.getTop();
                    bounds.right = w2.getRight();
                    bounds.bottom = w2.getBottom();
                    int childCount = ((ViewPager) target).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ViewInsets childInsets = ViewInsetsHelper.dispatchInsets(((ViewPager) target).getChildAt(i), w2);
                        bounds.left = Math.min(childInsets.getLeft(), bounds.left);
                        bounds.top = Math.min(childInsets.getTop(), bounds.top);
                        bounds.right = Math.min(childInsets.getRight(), bounds.right);
                        bounds.bottom = Math.min(childInsets.getBottom(), bounds.bottom);
                    }
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.right;
                    int bottom = bounds.bottom;
                    Holder builder = new Holder(w2);
                    EdgeInsets edgeInsets = EdgeInsets.of(left, top, right, bottom);
                    ((InsetsBuilderImpl) builder.value).setSystemWindowInsets(edgeInsets);
                    w2 = ((InsetsBuilderImpl) builder.value).build();
                }
                return w2;
            }
            // In the default mode the incoming insets are returned unchanged. Only the gesture
            // bottom inset is copied out.
            default: {
                Holder holder = (Holder) extra;
                int initialStart = ((RelativePadding) target).start;
                ((BottomSheetBehavior) holder.value).j = w.impl.getGestureInsets().bottom;
                ((BottomSheetBehavior) holder.value).H();
                return w;
            }
        }
    }

    // Reads the response body as JSON with the configured type adapter.
    @Override
    public final Object convert(final Object arg1) {
        // The reader is created once and cached on the body, so later conversions reuse it.
        HttpBody responseValue = (HttpBody) arg1;
        Gson gson = (Gson) extra;
        BodyReader reader = responseValue.reader;
        if (reader == null) {
            ByteSource source = responseValue.source();
            ContentType current = responseValue.contentType();
            Charset charset;
            // The charset comes from the content type when its name parses. A missing content
            // type, a missing charset, or an illegal or unsupported name falls back to UTF-8. For
            // example, "charset=bogus" gives UTF-8.
            if (current != null) {
                charset = Defaults.UTF_8;
                try {
                    String charsetString = current.charset;
                    if (charsetString != null) {
                        charset = Charset.forName(charsetString);
                    }
                } catch (IllegalArgumentException ex1) {
                }
                if (charset == null) {
                    charset = Defaults.UTF_8;
                }
            } else {
                charset = Defaults.UTF_8;
            }
            reader = new BodyReader(source, charset);
            responseValue.reader = reader;
        }

        JsonReader jsonReader = gson.newJsonReader(reader);
        Object requestValue;
        try {
            requestValue = ((TypeAdapter) target).read(jsonReader);
            // Trailing data after the first JSON value is rejected. The finally block closes the
            // body on success and on failure.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            responseValue.close();
        }
        return requestValue;
    }

    @Override
    public final Object execute() {
        // The read runs inside a store transaction.
        Uploader uploader = (Uploader) this.extra;
        TransportTarget transportTarget = (TransportTarget) this.target;
        EventStore eventStore = (EventStore) uploader.eventStore;
        eventStore.getClass();
        return (Iterable) eventStore.inTransaction(new StoreTask(eventStore, transportTarget, 0));
    }

    @Override
    public final Object apply(Object cursorObject) {
        List list = (List) this.extra;
        TransportTarget transportTarget = (TransportTarget) this.target;
        Cursor cursor = (Cursor) cursorObject;
        PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;
        // Expected column order: id, transport name, event millis, uptime millis, encoding,
        // payload, then a nullable code. One null transport name aborts the whole read.
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            RecordBuilder builder = new RecordBuilder(1);
            builder.metadata = new HashMap<>();
            String transportName = cursor.getString(1);
            if (transportName == null) {
                throw new NullPointerException("Null transportName");
            }
            builder.transportName = transportName;
            builder.eventMillis = cursor.getLong(2);
            builder.uptimeMillis = cursor.getLong(3);
            String encodingName = cursor.getString(4);
            // A null encoding column falls back to the store's default encoding.
            builder.payload = new EncodedData(encodingName == null ? encoding : new PayloadEncoding(encodingName),
                    cursor.getBlob(5));
            // A null code column leaves the code unset.
            if (!cursor.isNull(6)) {
                builder.code = cursor.getInt(6);
            }
            EventRecord record = builder.build();
            list.add(new StoredEvent(id, transportTarget, record));
        }
        // Rows reach the caller through the list in `extra`, not through the return value.
        return null;
    }
}
