/*
 * Shows terms of use, a privacy policy with optional sub-policies, and a EULA as checkable consent
 * items, then sends the user's agreement to the server. onCreate either clears the cached content
 * and requests it anew, handing the response to a CallbackDispatcher, or builds the items at once
 * from strings already in SharedInstanceCache. Check states live in the static consentStates map:
 * onCreate seeds it from saved state or defaults, buildItems reads it, and onSaveInstanceState
 * writes the current states back into the bundle. The agree-all toggle and updateAgreeAllState
 * keep allAgreed, the agree-all icon and the Next button in step. Next either sends an EulaRequest
 * or, when no terms id is stored, calls moveToNextActivity directly.
 */
package com.lansabex.emm.client.ui.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import agent.EmmAgentBase;
import app.auth.DeferredAction;
import emm.receiver.ToolbarBaseActivity;
import app.consent.ConsentItem;
import app.consent.ConsentItemAdapter;
import device.DeviceInfo;
import app.otc.OtcMessageDispatcher;
import app.http.HttpRequestHelper;
import common.Logger;
import app.ui.main.ActivityHelper;
import app.ui.main.MainIntents;
import app.util.NotificationHelper;
import app.popup.CenterProgressDialog;
import app.popup.DialogManager;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;
import emm.client.request.EulaContentRequest;
import emm.client.request.EulaRequest;

/**
 * Shows the terms of use, privacy policy and EULA for consent.
 */
public class EulaActivity extends ToolbarBaseActivity implements View.OnClickListener {

    /**
     * Static, so values outlive any one activity instance. Keys are RefreshSubPP, CheckTermsOfUse,
     * CheckPrivacyPolicy, CheckEula and CheckSubPrivacyPolicy_n; the capacity of 3 is only a
     * starting size and the map grows past it.
     */
    public static final HashMap<String, Boolean> consentStates = new HashMap<String, Boolean>(3);
    /**
     * Tag for the content request, made by joining two class names; onDestroy cancels by this tag.
     */
    public static final String consentRequestTag = OtcMessageDispatcher.class.getName()+ EulaContentRequest.class.getName();
    /**
     * Tag for the agreement request sent from Next, also cancelled in onDestroy.
     */
    public static final String REQUEST_TAG = OtcMessageDispatcher.class.getName()+ EulaRequest.class.getName();
    /**
     * buildItems refills this list in place in the order terms, privacy policy, EULA; onClick
     * passes its indexes to adapter.notifyItemChanged.
     */
    public final ArrayList<ConsentItem> items = new ArrayList<ConsentItem>();
    /**
     * Mirrors the agree-all icon; onClick flips it and updateAgreeAllState recomputes it from the
     * items.
     */
    public boolean allAgreed = false;
    /**
     * Handed to the adapter; each agreement request in onClick gets its own new
     * EulaAgreementListener.
     */
    public final EulaAgreementListener responseCallback = new EulaAgreementListener(this);

    public ImageView agreeAllIcon;
    public Button nextButton;

    public RecyclerView contentList;
    public ConsentItemAdapter adapter;

    public CenterProgressDialog progressDialog;
    /**
     * userId and mobileId come from the intent first, then from saved state, then from the store
     * when Next is pressed.
     */
    public String userId;
    public String mobileId;
    /**
     * Static and -1 until buildItems first finds a privacy policy, so the sub-policy reset loop in
     * onCreate runs zero times before then. After a build with 3 sub-policies, keys
     * CheckSubPrivacyPolicy_0 to _2 are reset.
     */
    public static int subPolicyCount = -1;

    /**
     * handle action buttons
     */
    @Override
    public void onClick(View v) {
        final int idNum = v.getId();

        if (idNum == R.id.activity_eula_agree_all_btn) {
            // Flipping rather than setting means a second tap clears every required check again.
            allAgreed = !allAgreed;
            int resId = allAgreed ? R.drawable.check_all_on : R.drawable.check_all_off;
            agreeAllIcon.setImageDrawable(getApplicationContext().getDrawable(resId));

            for (int k = 0; k < items.size(); k++) {
                ConsentItem item = items.get(k);
                // Agree-all changes only items that need consent; optional items keep their own
                // state, and required sub-items follow their item.
                if (item.isNeedToConsent() != true) {
                    continue;
                }

                // An item is redrawn only if it or a required sub-item differs from the target.
                // Example: agreeing all when the item is already checked but one required sub-item
                // is not sets that sub-item, marks changed, and redraws the row even though the
                // item's own check does not change.
                boolean changed = allAgreed != item.isChecked();
                for (ConsentItem subItem : item.getSubItems()) {
                    if (subItem.isNeedToConsent() && allAgreed != subItem.isChecked()) {
                        subItem.setChecked(allAgreed);
                        changed = true;
                    }
                }

                if (changed) {
                    item.setChecked(allAgreed);
                    // Passing the item as payload asks the adapter for a partial rebind of row k.
                    adapter.notifyItemChanged(k, item);
                }
            }

            // The Next button follows the toggle directly, without rechecking the items.
            updateNextButton(allAgreed);
        } else if (idNum == R.id.activity_eula_back_btn) {
            // Finish EULA page, change the result code to RESULT_CANCELED
            Logger.info(EulaActivity.class, false, "onClick", "Cancel EULA.");
            this.setResult(Activity.RESULT_CANCELED);
            // close eula acitvity
            finish();
        } else if (idNum == R.id.activity_eula_next_btn) {
            Logger.info(EulaActivity.class, false, "onClick", "Agree EULA.");

            // With no terms-and-policies id stored there is nothing to report, so the screen moves
            // on without a request.
            String tpId = SharedInstanceCache.getSharedInstance().getString("TERMS_AND_POLICES_ID");
            if (TextUtils.isEmpty(tpId)) {
                moveToNextActivity();
                return;
            }

            // The dialog is created once and reused across both requests.
            if (progressDialog == null) {
                progressDialog = CenterProgressDialog.getInstance(this);
            }
            progressDialog.show();

            boolean isMultiTenantType = SharedInstanceCache.getSharedInstance().getBoolean("IS_MULTI_TENANT");
            EulaRequest eulaRequest = (EulaRequest) HttpRequestHelper.createRequest(1);
            String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
            DeviceInfo deviceInfo = ManagerRegistry.getConfigLoader().getCurrentProfile().serverInfo;
            String userInputServerIp = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_IP");
            String userInputServerPort = SharedInstanceCache.getSharedInstance().getString("USER_INPUT_SERVER_PORT");
            String mDmServerURL = deviceInfo.serverUrl;
            // A non-empty address or port the user typed overrides the profile's; the URL always
            // comes from the profile. Example: user port empty and profile port 443 gives 443.
            String mMdmServerIP = (userInputServerIp != null && !userInputServerIp.isEmpty())? userInputServerIp : deviceInfo.serverIp;
            String mPortNum = (userInputServerPort != null && !userInputServerPort.isEmpty() )? userInputServerPort : deviceInfo.serverPort;
            // Fields are filled and the request sent only when the helper returns a request.
            if (eulaRequest != null) {
                eulaRequest.isMultiTenant = isMultiTenantType;
                eulaRequest.tenantId = tenantId;
                eulaRequest.serverPort = mPortNum;
                eulaRequest.serverIp = mMdmServerIP;
                eulaRequest.serverUrl = mDmServerURL;
				//현재 instance에 세팅된 userId 및 mobileId가 없으면 저장된 값으로 세팅
                if(TextUtils.isEmpty(userId))
                {
                    userId = SharedInstanceCache.getSharedInstance().getString("USER_ID");
                }

                if(TextUtils.isEmpty(mobileId))
                {
                    mobileId = SharedInstanceCache.getSharedInstance().getString("MOBILE_ID");
                }
				eulaRequest.userId = userId;
                eulaRequest.mobileId = mobileId;
                // The terms id is read again from the store at send time.
                eulaRequest.termsAndPoliciesId = SharedInstanceCache.getSharedInstance().getString("TERMS_AND_POLICES_ID");
                // Tagged with REQUEST_TAG so onDestroy can cancel it if the activity goes away
                // first.
                HttpRequestHelper.sendRequest(eulaRequest, new EulaAgreementListener(this), REQUEST_TAG);
            }
        } else if (idNum == R.id.alert_dialog_cancel) {
            // Reached when a view with the alert dialog's cancel id is clicked; it hides the
            // dialog and closes this screen.
            DialogManager.getInstance().hideDialogFragment();
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is applied before the layout is inflated.
        ActivityHelper.applyScreenOrientation(this);

        setContentView(R.layout.activity_eula);

        /**
         * register click listeners
         */
        agreeAllIcon = (ImageView) findViewById(R.id.activity_eula_agree_all_btn);
        Button b = (Button) findViewById(R.id.activity_eula_back_btn);
        nextButton = (Button) findViewById(R.id.activity_eula_next_btn);
        agreeAllIcon.setOnClickListener(this);
        b.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // allAgreed is false here, so Next starts disabled until every required item is checked.
        updateNextButton(allAgreed);

        /**
         * set list view containing EULA items
         */
        contentList = findViewById(R.id.activity_eula_content_list);

        //intent로부터 userId및 mobileId 보낸 값이 있는지 체크
        if(getIntent() != null) {
            // Either extra is null when the intent lacks it, which lets the later fallbacks apply.
            userId = getIntent().getStringExtra("UserId");
            mobileId = getIntent().getStringExtra("MobileId");
        }

        /**
         * restore saved consent states, or set the initial ones
         */
        SecureStorage sharedInstanceCache = SharedInstanceCache.getSharedInstance();
        // Bundle.getBoolean returns false for a missing key, so an item that was not on screen at
        // save time restores as unchecked.
        if (savedInstanceState != null) {
            consentStates.put("RefreshSubPP", savedInstanceState.getBoolean("RefreshSubPP"));
            consentStates.put("CheckPrivacyPolicy", savedInstanceState.getBoolean("CheckPrivacyPolicy"));
            consentStates.put("CheckTermsOfUse", savedInstanceState.getBoolean("CheckTermsOfUse"));
            consentStates.put("CheckEula", savedInstanceState.getBoolean("CheckEula"));
            // Every sub-policy key present in the saved state is restored, whatever the count
            // from the previous build.
            for (int m = 0; savedInstanceState.containsKey("CheckSubPrivacyPolicy_" + m); m ++) {
                String key = "CheckSubPrivacyPolicy_" + m;
                consentStates.put(key, savedInstanceState.getBoolean(key) );
            }

            //intent에 userId 및 mobileId가 없으면 savedInstanceState에서 복원
            if( TextUtils.isEmpty(userId) )
            {
                userId = savedInstanceState.getString("UserId");
            }

            if( TextUtils.isEmpty(mobileId) )
            {
                mobileId = savedInstanceState.getString("MobileId");
            }
        } else {
            // A fresh start asks the sub-policy list to refresh; onSaveInstanceState always stores
            // false for this key, so a restored screen does not refresh it.
            consentStates.put("RefreshSubPP", true);
            consentStates.put("CheckPrivacyPolicy", false);
            consentStates.put("CheckTermsOfUse", false);
            consentStates.put("CheckEula", false);
            for (int m = 0; m < subPolicyCount; m ++) {
                String key = "CheckSubPrivacyPolicy_" + m;
                consentStates.put(key, false );
            }
        }

        // The adapter shares the activity's item list and its agreement listener.
        adapter = new ConsentItemAdapter(items, responseCallback);
        contentList.setHasFixedSize(true);
        contentList.setAdapter(adapter);

        boolean needToConsent = sharedInstanceCache.getBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES");
        // When consent is pending, the content is fetched anew; otherwise the items are built from
        // the cached strings and the agree-all state is synced.
        if (needToConsent) {
            if (progressDialog == null) {
                progressDialog = CenterProgressDialog.getInstance(this);
            }
            progressDialog.show();

            boolean isMultiTenantType = sharedInstanceCache.getBoolean("IS_MULTI_TENANT");
            EulaContentRequest contentRequest = (EulaContentRequest) HttpRequestHelper.createRequest(10);
            String tenantId = sharedInstanceCache.getString("TENANT_ID");
            DeviceInfo deviceInfo = ManagerRegistry.getConfigLoader().getCurrentProfile().serverInfo;
            String userInputServerIp = sharedInstanceCache.getString("USER_INPUT_SERVER_IP");
            String userInputServerPort = sharedInstanceCache.getString("USER_INPUT_SERVER_PORT");
            String mDmServerURL = deviceInfo.serverUrl;
            String mMdmServerIP = (userInputServerIp != null && !userInputServerIp.isEmpty())? userInputServerIp : deviceInfo.serverIp;
            String mPortNum = (userInputServerPort != null && !userInputServerPort.isEmpty() )? userInputServerPort : deviceInfo.serverPort;
            if (contentRequest != null) {
                contentRequest.multiTenant = isMultiTenantType;
                contentRequest.tenantId = tenantId;
                contentRequest.serverPort = mPortNum;
                contentRequest.serverIp = mMdmServerIP;
                contentRequest.serverUrl = mDmServerURL;

                // Removing the cached content first means a later buildItems can show only what
                // the new response stores.
                sharedInstanceCache.remove("PRIVACY_POLICY");
                sharedInstanceCache.remove("TERMS_OF_USE");
                sharedInstanceCache.remove("EULA");
                sharedInstanceCache.remove("EU_COUNTRY");
                sharedInstanceCache.remove("TERMS_AND_POLICES_ID");
                sharedInstanceCache.remove("SUB_PRIVACY_POLICY");

                // The content response goes to a CallbackDispatcher built with this activity,
                // under consentRequestTag.
                HttpRequestHelper.sendRequest(contentRequest, new CallbackDispatcher(1, this), consentRequestTag);
            }
        } else {
            buildItems();
            updateAgreeAllState();
        }
    }

    public final void buildItems() {
        // Clearing first keeps repeated builds from duplicating items.
        items.clear();
        /**
         * Build EULA items
         */
        boolean isEuCountry = "1".equals(SharedInstanceCache.getSharedInstance().getString("EU_COUNTRY"));
        String termsOfUse = SharedInstanceCache.getSharedInstance().getString("TERMS_OF_USE");
        String privacyPolicy = SharedInstanceCache.getSharedInstance().getString("PRIVACY_POLICY");
        String eula = SharedInstanceCache.getSharedInstance().getString("EULA");

        /**
         * Add an item for each EULA content that is not empty
         */
        if (TextUtils.isEmpty(termsOfUse) == false) {
            /**
             * Terms of use is always must to agree
             */
            ConsentItem item = new ConsentItem(getString(R.string.eula_terms_of_use_title), termsOfUse, true, consentStates.get("CheckTermsOfUse"));
            items.add(item);

        }

        if (TextUtils.isEmpty(privacyPolicy) == false) {
            // In the EU the privacy policy and its sub-policies are optional, so agree-all skips
            // them and they do not block Next.
            boolean needConsent = !isEuCountry;
            ConsentItem item = new ConsentItem(getString(R.string.eula_privacy_policy_title), privacyPolicy, needConsent, consentStates.get("CheckPrivacyPolicy"));
            String subPrivacyPolicyStr = SharedInstanceCache.getSharedInstance().getString("SUB_PRIVACY_POLICY");
            // The list comes back null for missing input, so it is replaced with an empty one and
            // subPolicyCount becomes 0.
            List<String> subPrivacyPolicyList = getSubPrivatePolicyContent(subPrivacyPolicyStr);
            if (subPrivacyPolicyList == null) subPrivacyPolicyList = new ArrayList<>();
            // subPolicyCount changes only when a privacy policy is shown and stays static for the
            // next onCreate reset loop.
            subPolicyCount = subPrivacyPolicyList.size();
            if (subPolicyCount > 0) {
                ArrayList<ConsentItem> sub = new ArrayList<>();
                for (int j = 0; j < subPolicyCount; j ++) {
                    String content = subPrivacyPolicyList.get(j);
                    String key = "CheckSubPrivacyPolicy_" + j;
                    // A sub-policy with no stored state starts unchecked.
                    boolean checkValue = consentStates.containsKey(key) ? (Boolean) consentStates.get(key) : false;
                    // Sub-items have an empty title and follow the parent's consent requirement.
                    ConsentItem subItem = new ConsentItem("", content, needConsent, checkValue);
                    sub.add(subItem);
                }
                item.getSubItems().addAll(sub);
                // The refresh flag is passed on only when there are sub-items.
                item.setUpdateSubList((Boolean) consentStates.get("RefreshSubPP"));
            }
            items.add(item);
        }

        if (TextUtils.isEmpty(eula) == false) {
            /**
             * Eula is always must to agree
             */
            ConsentItem item = new ConsentItem(getString(R.string.eula_end_user_license_title), eula, true, consentStates.get("CheckEula"));
            items.add(item);

        }
    }

    @Override
    public final void onDestroy() {
        // Cancelling both tags stops responses from reaching this activity after it is destroyed.
        HttpRequestHelper.cancelRequest(consentRequestTag);
        HttpRequestHelper.cancelRequest(REQUEST_TAG);
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        /**
         * save consent states of the current items
         */
        outState.putBoolean("RefreshSubPP", false);
        // Items are matched by their localized title, and the sub-item index j gives the same key
        // numbering that buildItems reads.
        for (ConsentItem consentItem : items) {
            if (getString(R.string.eula_terms_of_use_title).equals(consentItem.getTitle())) {
                outState.putBoolean("CheckTermsOfUse", consentItem.isChecked());
            } else if (getString(R.string.eula_privacy_policy_title).equals(consentItem.getTitle())) {
                outState.putBoolean("CheckPrivacyPolicy", consentItem.isChecked());
                List<ConsentItem> subItems = consentItem.getSubItems();
                for (int j = 0; j < subItems.size(); j ++) {
                    ConsentItem subItem = subItems.get(j);
                    outState.putBoolean("CheckSubPrivacyPolicy_" + j, subItem.isChecked());
                }
            } else if (getString(R.string.eula_end_user_license_title).equals(consentItem.getTitle())) {
                outState.putBoolean("CheckEula", consentItem.isChecked());
            }
        }

        //To restore userId and mobileId
        outState.putString("UserId", userId);
        outState.putString("MobileId", mobileId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Posts a deferred action for this activity on the main thread.
     * @param result
     */
    public static void postOnMainLooper(final EulaActivity result) {
        // A main-looper Handler lets this be called from any thread; the action runs on a later
        // pass of the main loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DeferredAction(2, result));
    }

    public final void moveToNextActivity() {
        boolean needToConsent = SharedInstanceCache.getSharedInstance().getBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES");
        try {
            boolean isMdmEnrolled = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isEmmEnrolled();
            // Only an enrolled device with consent pending clears the flag, cancels notification
            // 300 and opens the main screen; otherwise the caller gets RESULT_OK.
            if (isMdmEnrolled && needToConsent ) {
                /**
                 * Already enrolled: clear the consent flag and open the main screen
                 */
                SharedInstanceCache.getSharedInstance().putBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES", false);
                NotificationHelper.instance.cancelNotification(300);
                Intent intent = MainIntents.createMainIntent(this);
                startActivity(intent);
            } else {
                this.setResult(RESULT_OK);
            }
        } catch (EMMAgentLibException ex) {
            // After this failure no result is set, so the caller sees the default RESULT_CANCELED.
            Logger.error(EulaActivity.class, false, "moveToNextActivity", Log.getStackTraceString(ex));
        }

        // finish runs on every path, including after a logged failure.
        finish();
    }

    private List<String> getSubPrivatePolicyContent(String subPrivacyPolicyStr) {
        // Expects a JSON array of strings. Gson returns null for null or empty input, and a parse
        // failure falls back to this empty list.
        List<String> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            Type listType = new TypeToken<List<String>>(){}.getType();
            list = gson.fromJson(subPrivacyPolicyStr, listType);
            return list;
        } catch (Exception ex) {
            Logger.error(EulaActivity.class, false, "getSubPrivatePolicyContent", Log.getStackTraceString(ex));
        }

        return list;
    }

    /**
     * Appearance and enabled state always change together, so a dimmed button never accepts
     * clicks.
     */
    public final void updateNextButton(boolean enable) {
        if (enable) {
            nextButton.setBackground(getDrawable(R.drawable.btn_1_bg));
            nextButton.setTextColor(getResources().getColor(R.color.btn_1_text_nor));
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.btn_1_text_dim));
            nextButton.setBackground(getDrawable(R.drawable.btn1_dim));
        }
        nextButton.setEnabled(enable);
    }

    public final void updateAgreeAllState() {
        // The labelled break stops at the first required item or sub-item left unchecked. Example:
        // with everything checked except an optional EU privacy policy, the result is still true.
        boolean isAllAgreed = true;
        exit: for (int i = 0 ; i < items.size(); i ++) {
            ConsentItem item = items.get(i);
            for (ConsentItem subItem : item.getSubItems()) {
                if (subItem.isNeedToConsent() && !subItem.isChecked()) {
                    isAllAgreed = false;
                    break exit;
                }
            }

            if (item.isNeedToConsent() && !item.isChecked()) {
                isAllAgreed = false;
                break exit;
            }
        }

        // The recomputed value is stored so the next agree-all tap flips from the real state.
        allAgreed = isAllAgreed;

        int resId = isAllAgreed ? R.drawable.check_all_on : R.drawable.check_all_off;
        agreeAllIcon.setImageDrawable(getApplicationContext().getDrawable(resId));
        updateNextButton(isAllAgreed);
    }

    /**
     * Shows the unknown error dialog.
     * @param t
     */
    public static void showUnknownError(final EulaActivity t) {
        // Shows the unknown-error dialog on the activity's fragment manager and passes the
        // activity to the dialog manager.
        DialogManager.getInstance().showCloseServiceErrorDialog(
                t.getSupportFragmentManager(),
                t.getString(R.string.unknown_error),
                t);
    }
}
