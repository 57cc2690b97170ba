/*
 * Acts as a single callback object that the app hands to many unrelated listener interfaces,
 * choosing behaviour through the integer mode fixed by its constructor and casting the two untyped
 * slots, target and extra, to whatever that mode expects. Login-side modes drive provisioning
 * (20), user-info lookup (18) and a logged enroll request (21), while the default response branch
 * stores notice data and refreshes the home screen. Other methods serve a text classifier (mode
 * 0), lazy transport-backend lookup (mode 10), ViewPager inset handling (mode 6) and JSON body
 * conversion. Because target and extra are public and mutable, getBackendFactory replaces target
 * with a cached map on its first call.
 */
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
import com.lansabex.emm.client.ui.authentication.ScrollToBottomRunnable;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.provision.ProvisionManager;
import logging.Logger2;
import core.RequestListener;
import app.model.ProvisionData;
import app.protocol.EnrollmentStep;
import app.drawer.DrawerMenuFragment;
import okhttp3.ResponseBody;
import license.EmmLicenseWrapper;
import app.ui.ServiceCallback;
import model.ServerSettings;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import app.task.NoticeTask;
import app.response.NoticeResponseData;
import app.response.NoticeXmlParser;
import app.callback.ResponseCallback;
import push.PushInitCallback;
import app.http.HttpRequestHelper;
import agent.EmmAgentBase;
import app.registry.SharedInstanceCache;
import app.registry.ManagerRegistry;
import common.ScrollCallback;
import app.registry.ServiceProviderFactory;
import unnamed.DeviceIdentity;
import app.auth.UserInfoRequest;
import app.auth.AutoLoginFragment;
import userinfo.UserInfoResponse;
import app.util.LabelFormatter;
import app.util.PackageUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every interface method shares the same three fields, so a caller must pair the mode with slot
 * objects of the types that method casts to, or a ClassCastException is thrown at callback time.
 */
public final class MultiCallback implements OnApplyWindowInsetsListener,
        PushInitCallback,
        ResponseCallback,
        RequestListener,
        ScrollCallback,
        Callback, Converter
{

    /**
     * Mode value picked by the ViewPager constructor and matched in onApplyWindowInsets.
     */
    private static final int VIEW_PAGER_ON_APPLY_WINDOW_INSET = 6;
    /**
     * Fixed at construction; each switch below branches on it, and unmatched values fall to a
     * default that does nothing or, in onRequestResponse, runs the notice handling.
     */
    public final int mode;
    /**
     * Primary object for the mode, such as LoginActivity (20), AutoLoginFragment (18), NoticeTask
     * (default response), ViewPager (6), the float positions (2), a preset TextClassifier (0) or
     * the TypeAdapter used by convert.
     */
    public Object target;
    /**
     * Secondary object for the mode, such as the e-mail or request string (20, 18, 21), the
     * Context (10), the TextView (0), the scratch Rect (6), the main activity for notices or the
     * Gson instance for convert.
     */
    public Object extra;

    /**
     * Only mode 11 starts with an empty HashMap in target; every other mode leaves both slots null
     * until assigned.
     */
    public MultiCallback(int mode) {
        this.mode = mode;
        if (mode != 11) {
            return;
        }
        this.target = new HashMap<>();
    }

    /**
     * Mode 2 with two colours placed at positions 0 and 1, kept as parallel arrays: colours in
     * extra, positions in target.
     */
    public MultiCallback(int startColor, int endColor) {
        this.mode = 2;
        this.extra = new int[]{startColor, endColor};
        this.target = new float[]{0.0F, 1.0F};
    }

    /**
     * Same layout as the two-colour form, with the middle colour placed halfway, at 0.5.
     */
    public MultiCallback(int startColor, int centerColor, int endColor) {
        this.mode = 2;
        this.extra = new int[]{startColor, centerColor, endColor};
        this.target = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Takes mode first; the other three-argument constructor takes it last with the slots swapped
     * in order.
     */
    public MultiCallback(final int mode, final Object extra, final Object target) {
        this.mode = mode;
        this.extra = extra;
        this.target = target;
    }

    /**
     * The view is checked here so getTextClassifier can later read its Context without a null
     * check; target stays null, so the system classifier is used.
     */
    public MultiCallback(TextView view) {
        this.mode = 0;
        if (view == null) {
            throw new NullPointerException();
        }
        this.extra = view;
    }

    /**
     * A null target tells getBackendFactory that the backend map has not been loaded yet.
     */
    public MultiCallback(Context mContext) {
        this.mode = 10;
        this.target = null;
        this.extra = mContext;
    }

    /**
     * Keeps the card in target and leaves extra null.
     */
    public MultiCallback(CardView cardView) {
        this.mode = 1;
        this.target = cardView;
    }

    /**
     * The Rect is allocated once and overwritten on every inset pass rather than created per call.
     */
    public MultiCallback(ViewPager viewPager) {
        this.mode = VIEW_PAGER_ON_APPLY_WINDOW_INSET;
        this.target = viewPager;
        this.extra = new Rect();
    }

    /**
     * Same assignment as the mode-first constructor, only with the arguments in a different order.
     */
    public MultiCallback(final Object target, final Object extra, final int mode) {
        this.mode = mode;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Copies the lists element by element, unboxing each one; positions must be at least as long
     * as colours, and a null or wrongly typed element throws during the copy.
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

    /**
     * Mode 18 clears the pending user-info request and finishes the fragment; mode 20 reports code
     * 1002, the same path onError takes.
     */
    @Override
    public final void onRequestFailure(Exception exception) {
        switch (this.mode) {
            case 18: {
                String message = exception.getMessage();
                Logger2.error(AutoLoginFragment.class, false, "requestUserInfo", "on Error. msg:" + message);
                try {
                    // Any failure while clearing the request key is ignored so the fragment is
                    // still finished.
                    HttpRequestHelper.onResultReceived(UserInfoRequest.REQUEST_KEY);
                } catch (Exception ignored) { }
                AutoLoginFragment requester = (AutoLoginFragment) this.target;
                requester.finishFragment();
                return;
            }
            case 20:
                Logger2.error(LoginActivity.class, false, "requestProvision", "Request to provision is failed.\n" +
                        Log.getStackTraceString(exception));
                ((LoginActivity) this.target).handleProvisioningError(1002);
                return;
            default:
                return;
        }
    }

    /**
     * Ignores mode and always treats target as the LoginActivity, passing the code on unchanged.
     */
    @Override
    public final void onProvisionFailed(final int errorCode) {
        ((LoginActivity) this.target).handleProvisioningError(errorCode);
    }

    /**
     * Only mode 21 reacts, logging the string held in extra; every other mode returns immediately.
     */
    @Override
    public final void onFailure(final Call call, final Throwable exception) {
        final Throwable t = exception;
        switch (this.mode) {
            case 21:
                Log.d("debug.user1", "requestOutsideEnroll: onFailure " + (String) extra);
                return;
            default:
                return;
        }
    }

    /**
     * The response is not inspected; mode 21 logs the same extra string as on failure.
     */
    @Override
    public final void onResponse(final Call call, final Response r) {
        switch (this.mode) {
            case 21:
                Log.d("debug.user1", "requestOutsideEnroll: onResponse " + (String) extra);
                return;
            default:
                return;
        }
    }

    /**
     * A result other than exactly "Success", including null, only logs an error; the registration
     * outcome is logged but not acted on.
     */
    @Override
    public final void onPushInitResult(String result) {
        if ("Success".equals(result)) {
            ServerSettings registration = new ServerSettings();
            if (EmmLicenseWrapper.isPublicPushEnable()) {
                // The push token is filled in only when public push is enabled; otherwise the
                // field keeps its default.
                registration.token = SharedInstanceCache.getSharedInstance().getString("GCM_TOKEN");
            }
            registration.name = DeviceIdentity.get();
            registration.url = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
            boolean registered = ServiceProviderFactory.getServiceProvider().register(registration,
                    ManagerRegistry.getConfigLoader().getServerInfo());
            Logger2.info(GcmRegistrationService.class, true, "regResult : " + registered);
        } else {
            Logger2.error(GcmRegistrationService.class, true, "Failed to init push service.");
        }
    }

    /**
     * Applies the provision reply in order: store the license key, require a push route, save
     * account data, hand credentials to the provision manager, then enroll or bind.
     */
    @Override
    public final void onProvisionReceived(ProvisionData provisionInfo) {
        final ProvisionData response = provisionInfo;
        try {
            EmmLicenseWrapper licenseWrapper = new EmmLicenseWrapper();
            String licenseKey = response.getLicenseKey();
            licenseWrapper.getClass();
            EmmLicenseWrapper.setLicenseKey(licenseKey);
            // Push counts as available either through public push or because the push agent
            // package is installed.
            boolean ready = EmmLicenseWrapper.isPublicPushEnable() || PackageUtils.isInstalled("com.lansabex.push.agent");
            // Without push the flow stops before anything is saved, and both provision and input
            // data are reset after the error dialog.
            if (!ready) {
                Logger2.error(LoginActivity.class, false, "requestProvision", "Push agent is not installed.");
                ((LoginActivity) this.target).hideProgressDialog();
                ((LoginActivity) this.target).showErrorDialog(((LoginActivity) this.target).getString(R.string.alert_dialog_close_service_error_title),
                        LabelFormatter.formatLabel(((LoginActivity) this.target).getString(R.string.cannot_connect_push_service),
                                EnrollmentStep.REGISTER_PUSH));
                ((LoginActivity) this.target).resetProvisionInfo();
                ((LoginActivity) this.target).resetInputUserData("!ServiceInvoker.getEmmLicenseWrapper().isPublicPushEnable()&&!MamUtils.isInstalled(EMMConstants.PUSH_AGENT_PACKAGE_NAME");
                return;
            }
            // Saved only after push availability is confirmed, with the user information that came
            // with it, as the Knox login keeps it (ProvisionCallback).
            ManagerRegistry.getAccountStore().updateUserMeta(response.getUserInfo());
            ManagerRegistry.getAccountStore().saveProvision(response);
            // Combines the e-mail from extra, the user id and password held by the activity, and
            // the device id and server key from the reply.
            ProvisionManager provisionManager = BindManager.obtainManager()
                    .getProvisionManager();
            String iDisEmail = (String) this.extra;
            provisionManager.setProvisionInfo(iDisEmail, ((LoginActivity) this.target).userId,
                    ((LoginActivity) this.target).password, response.getDeviceId(), response.getServerPublicKey());
            // An unenrolled device starts enrollment; an enrolled one only needs its agent service
            // bound.
            if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled()) {
                ((LoginActivity) this.target).enroll();
            } else {
                    // Binding happens only when a manager exists and the connection is not yet
                    // bound, so an existing binding is left in place.
                    if (BindManager.obtainManager() != null && !((AgentBinder) ManagerRegistry.getServiceConnectionManager()).isBound()) {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager()).initAndBindDefault();
                }
            }
        } catch (Exception exception) {
            // Any exception from the license, save or bind steps ends in a generic error tagged
            // with the PROVISION step, and the inputs are reset before the provision info.
            Logger2.error(LoginActivity.class, false, "requestProvision",
                    Log.getStackTraceString(exception));
            ((LoginActivity) this.target).showErrorDialog(((LoginActivity) this.target).getString(R.string.alert_dialog_close_service_error_title),
                    LabelFormatter.formatLabel(((LoginActivity) this.target).getString(R.string.unknown_error), EnrollmentStep.PROVISION));
            ((LoginActivity) this.target).resetInputUserData("requestProvision is error");
            ((LoginActivity) this.target).resetProvisionInfo();
        }
    }

    /**
     * Nothing is needed when the request finishes; results arrive through the response and error
     * methods.
     */
    @Override
    public final void onFinish() {
    }

    /**
     * Schedules a scroll on the activity's UI handler 400 ms later, passing this callback, the
     * flag and 1 to the runnable.
     */
    @Override
    public final void onStateChanged(final boolean doit) {
        ((LoginActivity) this.target).uiHandler.postDelayed(new ScrollToBottomRunnable(this, doit, 1),
                400L);
    }

    /**
     * Resolves a backend name to a factory class listed in the service's manifest metadata, then
     * instantiates that class through its no-argument constructor.
     */
    public final CctBackendFactory getBackendFactory(final String name) {
        // The map is built only once; afterwards target holds it, even when empty, so later calls
        // skip the package lookup.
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
                    // 128 is PackageManager.GET_META_DATA, which is required for metaData to be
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
                    // Only string values under keys beginning "backend:" count; substring(8) drops
                    // that eight-character prefix, so key "backend:a.B" with value "cct, x" maps
                    // both cct and x to a.B.
                    if (value instanceof String && key.startsWith("backend:")) {
                        // The limit of -1 keeps empty pieces, such as those in "cct,,", but they
                        // are dropped after trimming.
                        for (String part : ((String) value).split(",", -1)) {
                            String backendName = part.trim();
                            if (!backendName.isEmpty()) {
                                // A backend name listed under two keys keeps whichever key the
                                // metadata iteration reaches last.
                                map.put(backendName, key.substring(8));
                            }
                        }
                    }
                }
                backends = map;
            }
            this.target = backends;
        }

        // Names absent from the metadata give null without any logging.
        String factoryName = (String) ((Map) this.target).get(name);
        if (factoryName == null) {
            return null;
        }
        ReflectiveOperationException failure;
        String message;
        try {
            // A class that is not a CctBackendFactory makes asSubclass throw ClassCastException,
            // which is not caught here and reaches the caller.
            return (CctBackendFactory) Class.forName(factoryName).asSubclass(CctBackendFactory.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            failure = e;
            message = String.format("Class %s is not found.", factoryName);
        } catch (IllegalAccessException | InstantiationException e) {
            // These two failures are logged on the spot; the other caught failures share the
            // single warning after the try.
            Log.w("BackendRegistry", String.format("Could not instantiate %s.", factoryName), e);
            return null;
        } catch (NoSuchMethodException | InvocationTargetException e) {
            failure = e;
            message = String.format("Could not instantiate %s", factoryName);
        }
        Log.w("BackendRegistry", message, failure);
        return null;
    }

    /**
     * Mode 18 parses the user-info reply, mode 20 ignores the response, and every other mode
     * treats it as notice data.
     */
    @Override
    public final void onRequestResponse(String result) {
        final String responseStr = result;
        boolean hasUpger = true;
        switch (this.mode) {
            case 18:
                Logger2.info(AutoLoginFragment.class, false, "requestUserInfo",
                        "on Response. msg:" + responseStr);
                try {
                    // The pending request key is cleared before parsing, so it is released even
                    // when parsing fails.
                    HttpRequestHelper.onResultReceived(UserInfoRequest.REQUEST_KEY);
                } catch (Exception ignored) { }
                try {
                    // An empty or null reply makes fromJson return null, so isSuccessful throws
                    // and the catch below finishes the fragment.
                    UserInfoResponse userInfo = new Gson().fromJson(responseStr, UserInfoResponse.class);
                    AutoLoginFragment requester;
                    if (userInfo.isSuccessful()) {
                        Logger2.info(AutoLoginFragment.class, false, "requestUserInfo",
                                "is isSuccessful.");
                        // A missing location counts as on residence; only "out", in any letter
                        // case, counts as outside.
                        boolean onResidence = !(userInfo.getLocation() != null
                                && userInfo.getLocation().toLowerCase(Locale.ENGLISH).equals("out"));
                        // Only "y", in any letter case, marks a weekly application; null counts as
                        // no.
                        boolean isWeeklyApply = userInfo.getWeeklyApply() != null
                                && userInfo.getWeeklyApply().toLowerCase(Locale.ENGLISH).equals("y");
                        // Users outside the residence, or with a weekly application, get their details handled.
                        if (!onResidence || isWeeklyApply) {
                            final String userID = userInfo.getUserId();
                            final String mobileID = userInfo.getMobileId();
                            final String loginID = userInfo.getLoginId();
                            // Both ids must be non-empty before handing off; the login id is
                            // lower-cased when present and may still be null.
                            if (userID != null && !userID.isEmpty() &&
                                    mobileID != null && !mobileID.isEmpty()) {
                                String lowerLoginID = loginID != null ? loginID.toLowerCase(Locale.ENGLISH) : loginID;
                                // The fragment is not finished on this path; onUserInfoResult
                                // receives it together with the extra string.
                                AutoLoginFragment.onUserInfoResult((AutoLoginFragment) this.target, (String) this.extra,
                                        userID, mobileID, lowerLoginID);
                                return;
                            }
                            AutoLoginFragment noDataRequester = (AutoLoginFragment) this.target;
                            noDataRequester.finishFragment();
                            Logger2.info(AutoLoginFragment.class, false, "requestUserInfo",
                                    "no data. userID:" + userID + ", mobileID:" + mobileID);
                            return;
                        }
                        requester = (AutoLoginFragment) this.target;
                    } else {
                        Logger2.info(AutoLoginFragment.class, false, "requestUserInfo",
                                "is not successful.");
                        requester = (AutoLoginFragment) this.target;
                    }
                    // Reached both for a successful user on residence without a weekly application
                    // and for an unsuccessful reply.
                    requester.finishFragment();
                } catch (Exception e) {
                    String message = e.getMessage();
                    Logger2.info(AutoLoginFragment.class, false, "requestUserInfo",
                            "is failed. msg:" + message);
                    AutoLoginFragment requester = (AutoLoginFragment) this.target;
                    requester.finishFragment();
                }
                return;
            case 20:
                break;
            default: {
                // The request time is stored before the body is checked, so even an empty reply
                // updates LAST_NOTICE_REQUEST.
                NoticeTask noticeManager = (NoticeTask) this.target;
                noticeManager.getClass();
                Logger2.info(NoticeTask.class, false, "updateNoticeRequestTime",
                        "Update notice notice request time.");
                SharedInstanceCache.getSharedInstance().putLong("LAST_NOTICE_REQUEST", System.currentTimeMillis());
                // A null or empty body leaves the stored notice, its flag and the menu untouched.
                if (null != responseStr && !responseStr.isEmpty()) {
                    Logger2.info(NoticeTask.class, false, "requestNotice",
                            "Received notice successfully.");
                    String oldNoticeStr = SharedInstanceCache.getSharedInstance().getString("NOTICE_DATA");
                    NoticeResponseData newNotice = NoticeXmlParser.parseNotice(responseStr);
                    int code = newNotice.version;
                    // Code 9301 means no popup; otherwise, with stored data, an unchanged notice
                    // keeps the previous flag and a changed one shows; with none stored, only code
                    // 9300 shows. Example: stored text equal to the new text and NOTICE_UPDATED
                    // false gives false.
                    if (9301 == code) {
                        Logger2.info(NoticeTask.class, false, "requestNotice", "There is no update.");
                        hasUpger = false;
                    } else if (null != oldNoticeStr) {
                        // Both sides are compared as toString forms with line breaks removed, so a
                        // difference only in line breaks still counts as unchanged.
                        NoticeResponseData oldNotice = NoticeXmlParser.parseNotice(oldNoticeStr.replace("\r\n",
                                "").replace("\n", ""));
                        String newNoticeStr = newNotice.toString().replace("\r\n",
                                "").replace("\n", "");
                        if (oldNotice.toString().equals(newNoticeStr)) {
                            hasUpger = SharedInstanceCache.getSharedInstance().getBoolean("NOTICE_UPDATED");
                        }
                    } else if (9300 != code) {
                        hasUpger = false;
                    }

                    // The flag and the raw body are stored in every non-empty case, including code
                    // 9301, so the next comparison uses this reply.
                    SharedInstanceCache.getSharedInstance().putBoolean("NOTICE_UPDATED", hasUpger);
                    SharedInstanceCache.getSharedInstance().putString("NOTICE_DATA", responseStr);

                    // The home controller's target holds the drawer fragment, whose menu is
                    // refreshed after each stored notice.
                    ServiceCallback mMenuAdapter = ((EMMClientMainActivity) this.extra).homeController;
                    if (null != mMenuAdapter) {
                        DrawerMenuFragment mMenuFragment = (DrawerMenuFragment) mMenuAdapter.target;
                        mMenuFragment.refreshMenu();
                    }
                    // The popup appears only when the flag worked out above is true.
                    if (hasUpger) {
                        ((EMMClientMainActivity) this.extra).showNoticePopup(newNotice.title, newNotice.date, newNotice.content);
                    }
                }
                break;
            }
        }
    }

    /**
     * Mirrors onRequestFailure with a message in place of an exception: mode 18 clears the request
     * and finishes, mode 20 reports 1002.
     */
    @Override
    public final void onError(final String message) {
        switch (this.mode) {
            case 18: {
                Logger2.error(AutoLoginFragment.class, false, "requestUserInfo",
                        "on Error. msg:" + message);
                try {
                    HttpRequestHelper.onResultReceived(UserInfoRequest.REQUEST_KEY);
                } catch (Exception ignored) { }
                AutoLoginFragment requester = (AutoLoginFragment) this.target;
                requester.finishFragment();
                return;
            }
            case 20:
                Logger2.error(LoginActivity.class, false, "requestProvision", "Request to provision is failed.\n" + message);
                ((LoginActivity) this.target).handleProvisioningError(1002);
                return;
            default:
                return;
        }
    }

    /**
     * A classifier preset in target wins; otherwise the system one is fetched on every call,
     * falling back to NO_OP when the service is missing.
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

    /**
     * In mode 6 the pager applies its own insets first, then offers what remains to each child and
     * keeps, per side, the smallest amount any child leaves.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat w) {
        switch (mode) {
            case VIEW_PAGER_ON_APPLY_WINDOW_INSET: {
                WindowInsetsCompat w2 = ViewCompat.onApplyWindowInsets(v, w);
                if (!w2.isConsumed()) {
                    // Starts from the insets left after the pager; with no children the result
                    // equals those values.
                    Rect bounds = (Rect) extra;
                    bounds.left = w2.getSystemWindowInsetLeft();
                    bounds.top = w2.getSystemWindowInsetTop();
                    bounds.right = w2.getSystemWindowInsetRight();
                    bounds.bottom = w2.getSystemWindowInsetBottom();
                    int childCount = ((ViewPager) target).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        // Each child receives the same w2 rather than what a previous sibling
                        // left, so with top 48 one child returning 48 and another 0 yields top 0.
                        WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager) target).getChildAt(i), w2);
                        bounds.left = Math.min(childInsets.getSystemWindowInsetLeft(), bounds.left);
                        bounds.top = Math.min(childInsets.getSystemWindowInsetTop(), bounds.top);
                        bounds.right = Math.min(childInsets.getSystemWindowInsetRight(), bounds.right);
                        bounds.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), bounds.bottom);
                    }
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.right;
                    int bottom = bounds.bottom;
                    // The smallest remaining values per side replace the system-window insets on a
                    // copy of w2.
                    w2 = new WindowInsetsCompat.Builder(w2).setSystemWindowInsets(Insets.of(left, top, right, bottom)).build();
                }
                return w2;
            }
            // Other modes pass the insets through untouched.
            default: {
                return w;
            }
        }
    }

    // Reads the response body as JSON with the configured type adapter.
    @Override
    public final Object convert(final Object arg1) throws java.io.IOException {
        // The body's own reader decodes the charset of its content type, UTF-8 without one.
        ResponseBody responseValue = (ResponseBody) arg1;
        // extra holds the Gson whose reader settings apply, and target holds the adapter that
        // builds the result.
        Gson gson = (Gson) extra;
        java.io.Reader reader = responseValue.charStream();

        JsonReader jsonReader = gson.newJsonReader(reader);
        Object requestValue;
        try {
            requestValue = ((TypeAdapter) target).read(jsonReader);
            // Any token left after the value makes the call fail instead of being dropped
            // silently.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // The body is closed both after a successful read and when reading or the end check
            // throws.
            responseValue.close();
        }
        return requestValue;
    }
}
