/*
 * Drives the home screen: a trigger label image with an animation, gate in/out details and a
 * partner popup. onCreate marks the host window secure, and the static clearNoCapture removes that
 * flag. onAttach posts delayed work. onCreateView binds the views and, on the first creation in
 * the process, posts a gate data request; otherwise it shows saved data. While resumed,
 * refreshCallback is registered in the host activity's fragmentCallbacks under this instance's
 * hashCode, and the trigger image is rebuilt from the policy cache's trigger list.
 * displayGateInOutInfo and checkPartner send requests whose responses go to GateInfoCallback.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;
import com.lansabex.emm.client.ui.home.EventAppliedListActivity;

import app.auth.AppLogger;
import app.auth.PartnerRequestState;
import app.login.ClickHandler;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.ui.main.EmmBaseActivity;
import app.util.DeviceInfo;
import agent.EmmPolicyCache;
import emm.receiver.CloseClickListener;
import logging.Logger2;
import api.ExtensionHolder;
import ui.menu.ApiRequestRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeEventFragment extends Fragment implements View.OnClickListener {
    public static Boolean disabledFlag = false;
    /**
     * This flag is static, so every instance in the process shares it. onCreateView clears it on
     * the first view creation, and no code here sets it back to true.
     */
    public static Boolean firstLoadFlag = true;
    public RelativeLayout partnerPopupLayout;
    public CheckBox onlyOnceCheckBox;
    public TextView onlyOnceText;
    public TextView partnerPopupText;
    public RelativeLayout closeLayout;
    public TextView closeText;
    public TextView inOutTypeText;
    public TextView gateTimeText;
    public TextView policyTimeText;
    public TextView requestingText;
    public ImageView eventImage;
    public ImageView aniImage;
    public RelativeLayout eventAddImageArea;

    @Override
    public final void onPause() {
        super.onPause();

        // The host must be an EMMClientMainActivity; any other activity makes this cast throw
        // ClassCastException.
        EmmBaseActivity emmClientMainActivity = (EMMClientMainActivity) this.getActivity();
        // hashCode gives onPause and onResume the same key for this instance, so the refresh
        // callback is registered only between onResume and onPause.
        int key = this.hashCode();
        SparseArray callbacks = emmClientMainActivity.fragmentCallbacks;
        if (callbacks.get(key) != null) {
            callbacks.delete(key);
        }

        // Stops an animation started by setAnimating so it does not keep running while the
        // fragment is paused.
        AnimationDrawable animationDrawable = this.aniDrawable;
        if (animationDrawable != null && animationDrawable.isRunning()) {
            this.aniDrawable.stop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        EmmBaseActivity emmClientMainActivity = (EMMClientMainActivity) this.getActivity();
        int key = this.hashCode();
        SparseArray callbacks = emmClientMainActivity.fragmentCallbacks;
        // The null check keeps an existing entry rather than putting a second time for the same
        // key.
        if (callbacks.get(key) == null) {
            callbacks.put(key, this.refreshCallback);
        }

        try {
            // Rebuilds the trigger image on every resume so it follows the policy cache's current
            // trigger list. An exception here does not stop resume from completing.
            this.setEventImage();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    @Override
    public final void onClick(View view) {
        if (R.id.home_event_add_img_area == view.getId()) {
            Intent intent = new Intent(this.getActivity(), EventAppliedListActivity.class);
            // An instance already on top receives onNewIntent instead of a second copy being
            // started.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Activity activity = this.requireActivity();
        if (activity == null) {
            AppLogger.log(HomeEventFragment.class, "addNoCapture", "activity is NULL.");
        } else {
            try {
                // FLAG_SECURE keeps the window's contents out of screenshots and non-secure
                // displays until clearNoCapture clears it.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                AppLogger.log(HomeEventFragment.class, "addNoCapture", "add flag FLAG_SECURE is succeed.");
            } catch (Exception e) {
                AppLogger.logError(HomeEventFragment.class, "addNoCapture", "add flag FLAG_SECURE is error : " + e.getMessage());
            }
        }

        // onCreate runs after onAttach in the fragment lifecycle. This line therefore clears the
        // flag onAttach just set, and a later onAttach on this instance posts its runnable again.
        this.attached = false;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        this.eventImage = view.findViewById(R.id.home_event_img);
        this.eventAddImageArea = view.findViewById(R.id.home_event_add_img_area);
        // Hidden from the start; setEventImage shows it for a trigger list and hides it again on
        // an empty one or an error. A click opens the applied-events list (onClick).
        this.eventAddImageArea.setVisibility(View.GONE);
        this.eventAddImageArea.setOnClickListener(this);
        this.aniImage = view.findViewById(R.id.home_ani);
        this.partnerPopupLayout = view.findViewById(R.id.rel_popupView_partner);
        this.onlyOnceCheckBox = view.findViewById(R.id.checkBox_isOnlyOnce);
        this.onlyOnceText = view.findViewById(R.id.textView_isOnlyOnce);
        this.onlyOnceText.setOnClickListener(new ClickHandler(4,this));
        this.partnerPopupText = view.findViewById(R.id.textView_partner_popup);
        this.closeText = view.findViewById(R.id.textView_close);
        this.closeLayout = view.findViewById(R.id.relative_close);
        this.inOutTypeText = view.findViewById(R.id.tv_in_out_type);
        this.gateTimeText = view.findViewById(R.id.tv_gate_time);
        this.policyTimeText = view.findViewById(R.id.tv_policy_time);
        this.requestingText = view.findViewById(R.id.tv_requesting_gate_data);

        // One listener instance serves both the close text and its surrounding layout, so a tap on
        // either behaves the same.
        CloseClickListener closeClickListener = new CloseClickListener(8, this);
        this.closeText.setOnClickListener(closeClickListener);
        this.closeLayout.setOnClickListener(closeClickListener);

        // Only the first view creation requests fresh gate data; later ones show the saved data
        if (HomeEventFragment.firstLoadFlag == true) {
            HomeEventFragment.firstLoadFlag = false;
            AppLogger.log(HomeEventFragment.class, "displayGateInOutInfo", "will be displayGateInOutInfo is call.");
            // Posting to the main looper with a 50 ms delay makes the runnable run after
            // onCreateView has returned its view.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(HomeEventFragment.this, 0), 50);
        } else {
            AppLogger.log(HomeEventFragment.class, "onAttach", "will be show saved data");
            try {
                // runOnUiThread runs the action at once when called on the UI thread, as here.
                // requireActivity throws IllegalStateException when detached, and the catch logs
                // that.
                this.requireActivity().runOnUiThread(new DelayedRunnable(HomeEventFragment.this, 1));
            } catch (Exception e) {
                AppLogger.logError(HomeEventFragment.class, "onAttach", "show saved data out run error:" + e.getMessage());
            }
        }
        return view;
    }

    /**
     * Created once per instance in the constructor, then put into and removed from the host's
     * fragmentCallbacks by onResume and onPause.
     */
    public final FragmentCallback refreshCallback;
    public FragmentActivity hostActivity;
    public AnimationDrawable aniDrawable;
    public Boolean attached;

    public HomeEventFragment() {
        this.attached = false;
        this.refreshCallback = new FragmentCallback(this, 0);
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        String str = String.valueOf(this.attached);
        AppLogger.log(HomeEventFragment.class, "onAttach", "is Caelld. isRun:" + str);
        this.hostActivity = this.getActivity();
        // Posts the runnable only while attached is false. That stays true until onCreate resets
        // it.
        if (!this.attached) {
            AppLogger.log(HomeEventFragment.class, "onAttach", "is Caelld");
            this.attached = true;
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, 2), 100);
        }
    }

    // Picks the trigger type with the lowest "Priority" value
    public static String selectTriggerType(ArrayList<Map> arrayList) {
        // Starting at 99 means only entries with a Priority below 99 can be picked. The strict
        // less-than keeps the first of equal priorities, so priorities "5", "2", "2" select the
        // second entry's TriggerType.
        int selectedPriority = 99;
        String selectedType = null;
        for (Map map : arrayList) {
            try {
                // A missing or non-numeric Priority throws, and the entry is logged and skipped.
                // An empty list, or one with no qualifying entry, returns null.
                int currentPriority = Integer.parseInt((String) map.get("Priority"));
                if (selectedPriority > currentPriority) {
                    selectedPriority = currentPriority;
                    selectedType = (String) map.get("TriggerType");
                }
            } catch (Exception e) {
                Logger2.error(HomeEventFragment.class, false, "setEventImage", e.getMessage());
            }
        }
        return selectedType;
    }

    /**
     * A null or unlisted type falls back to main_text_basic; for example, "Geofencing" gives
     * main_text_gps.
     */
    public static int triggerImageResource(String triggerType) {
        int resourceId = R.drawable.main_text_basic;
        if ("Time".equals(triggerType)) {
            resourceId = R.drawable.main_text_time;
        } else if ("App".equals(triggerType)) {
            resourceId = R.drawable.main_text_app;
        } else if ("WiFiSsidConnected".equals(triggerType)) {
            resourceId = R.drawable.main_text_wifi;
        } else if ("SimChanged".equals(triggerType)) {
            resourceId = R.drawable.main_text_sim;
        } else if ("Gate".equals(triggerType)) {
            resourceId = R.drawable.main_text_gate;
        } else if ("UserDefined".equals(triggerType)) {
            resourceId = R.drawable.main_text_custom;
        } else if ("Geofencing".equals(triggerType)) {
            resourceId = R.drawable.main_text_gps;
        } else if ("UserException".equals(triggerType)) {
            resourceId = R.drawable.main_text_user_exception;
        }
        return resourceId;
    }

    public final void setAnimating(boolean start) {
        if (start) {
            if (this.aniImage != null) {
                // Each start sets a fresh ani_home background and caches its AnimationDrawable so
                // the stop branch and onPause can stop it. Nothing starts while aniImage is
                // unbound.
                this.aniImage.setBackground(this.getResources().getDrawable(R.drawable.ani_home));
                this.aniDrawable = (AnimationDrawable) this.aniImage.getBackground();
                this.aniDrawable.start();
            }
        } else {
            if (this.aniDrawable != null && this.aniDrawable.isRunning()) {
                this.aniDrawable.stop();
            }
            if (this.aniImage != null) {
                // Stopping swaps the animation for the static main_ani_13 frame.
                this.aniImage.setBackground(this.getResources().getDrawable(R.drawable.main_ani_13));
            }
        }
    }

    public final void setEventImage() {
        // Secondary users skip the update, which leaves the image and the add area as they were.
        if (DeviceInfo.isSecondaryUser()) {
            return;
        }

        int imageResId = R.drawable.main_text_basic;
        try {
            EmmPolicyCache emmPolicyCache = (EmmPolicyCache) ManagerRegistry.getAgentManager();
            List<Map> triggerList = emmPolicyCache.getTriggerList();
            if (triggerList != null && !triggerList.isEmpty()) {
                this.eventAddImageArea.setVisibility(View.VISIBLE);
                ArrayList<Map> gateTriggerList = new ArrayList<>();
                boolean isGateIn = false;
                // isGateIn flips on the first match, so the list holds at most one trigger: the
                // first with TriggerState "In" and TriggerType "Gate". For [{Time, In}, {Gate, In,
                // Priority "1"}] it keeps the second, so the image becomes main_text_gate and the
                // animation starts.
                for (Map trigger : triggerList) {
                    if ("In".equals(trigger.get("TriggerState")) && !isGateIn && "Gate".equals(trigger.get("TriggerType"))) {
                        gateTriggerList.add(trigger);
                        isGateIn = true;
                    }
                }
                // An empty gate list makes selectTriggerType return null, which keeps the basic
                // image. The same happens when the gate entry's Priority is not a number below 99.
                imageResId = triggerImageResource(selectTriggerType(gateTriggerList));
                setAnimating(isGateIn);
            } else {
                this.eventAddImageArea.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger2.error(HomeEventFragment.class, false, "setEventImage", Log.getStackTraceString(e));
            this.eventAddImageArea.setVisibility(View.GONE);
        }

        // eventImage is null until onCreateView has run, so no image is set before then.
        if (this.eventImage != null) {
            this.eventImage.setImageDrawable(this.getResources().getDrawable(imageResId));
        }
    }

    public static void checkPartner(HomeEventFragment homeEventFragment) {
        AppLogger.log(HomeEventFragment.class, "checkPartner", "is called.");
        try {
            PartnerRequestState partnerRequest = new PartnerRequestState();
            String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
            String phone = ManagerRegistry.getAccountStore().getUserInfo().getPhone();
            GateInfoCallback gateInfoCallback = new GateInfoCallback(homeEventFragment);
            // The request starts on its own thread only for a non-empty phone, with its result
            // passed to a GateInfoCallback bound to the fragment.
            if (phone != null && !phone.isEmpty() && !partnerRequest.inProgress) {
                new Thread(new ApiRequestRunnable(partnerRequest, phone, tenantId, gateInfoCallback, 3)).start();
            }

            // This is logged even when no request was started.
            AppLogger.log(HomeEventFragment.class, "SelectPartnerCommentApi", "is called.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayGateInOutInfo(final HomeEventFragment homeEventFragment) {
        AppLogger.log(HomeEventFragment.class, "displayGateInOutInfo", "is called.");
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String phoneNumber = ManagerRegistry.getAccountStore().getUserInfo().getMobile();

        try {
            // Shows the requesting text and hides the three result views, so only the pending
            // state shows until GateInfoCallback handles the response. A failure showing the text
            // is ignored.
            homeEventFragment.requestingText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        homeEventFragment.inOutTypeText.setVisibility(View.GONE);
        homeEventFragment.gateTimeText.setVisibility(View.GONE);
        homeEventFragment.policyTimeText.setVisibility(View.GONE);
        HashMap<String, String> gateInfoMap = new HashMap<>();
        // Only the mobile number is percent-encoded: tenant "t1" and mobile "+1 555" give
        // "tenantId=t1&mobile=%2B1%20555".
        String parameters = "tenantId=" + tenantId + "&mobile=" + Uri.encode(phoneNumber);
        gateInfoMap.put("parameters", parameters);

        // enqueue does not wait for the response, so this method returns before GateInfoCallback
        // receives it.
        ExtensionHolder.getService().getUserLastGateInfo(tenantId, gateInfoMap).enqueue(new GateInfoCallback(homeEventFragment));
        AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "is called.");
    }

    public static void clearNoCapture(FragmentActivity activity) {
        // A null activity is only logged; no flag is cleared.
        if (activity == null) {
            AppLogger.log(HomeEventFragment.class, "clearNoCapture", "activity is NULL.");
        } else {
            try {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                AppLogger.log(HomeEventFragment.class, "clearNoCapture", "clear flag FLAG_SECURE is succeed.");
            } catch (Exception e) {
                AppLogger.logError(HomeEventFragment.class, "clearNoCapture", "clear flag FLAG_SECURE is error : " + e.getMessage());
            }
        }
    }
}
