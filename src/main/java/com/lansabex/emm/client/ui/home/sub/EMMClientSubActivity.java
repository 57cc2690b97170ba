/*
 * Hosts one secondary screen, chosen by an integer screen type from the launching intent. The
 * matching fragment goes into the content area under the tag MainFragmentTag, and the toolbar
 * title is set to match. Type 0, which is also the default for a missing intent or extra, sends
 * the user to the main screen and finishes this activity. Back presses follow a fixed parent map
 * of screen types. On resume and on each user interaction a provider status is checked, and the
 * activity closes itself for two status values unless told to ignore the lock screen.
 */
package com.lansabex.emm.client.ui.home.sub;

import app.about.AboutFragment;
import app.about.NoticeFragment;
import app.about.OpenSourceNoticeFragment;
import app.about.SettingFragment;
import about.SupportFragment;


import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import broadcast.LocalBroadcaster;

import com.lansabex.emm.client.lite.R;

import logging.Logger2;

import app.ui.main.EmmBaseActivity;
import app.ui.main.MainIntents;

import app.popup.DialogManager;

import emm.receiver.EventReceiver;

import app.registry.SelectableProviderCache;

import app.util.ViewUtils;

public class EMMClientSubActivity extends EmmBaseActivity implements View.OnClickListener, View.OnTouchListener {
    public Toolbar toolbar;
    public TextView actionbarTitleView;
    public RelativeLayout actionbarBackArea;
    /**
     * Holds the last nonzero type passed to moveFragment; onBackPressed and updateProfileViews
     * read it.
     */
    public int screenType = 0;
    /**
     * When true, back presses follow the screen-type map in onBackPressed instead of the default
     * back behavior.
     */
    public boolean goToHome = true;
    /**
     * When true, checkScreenLock logs the status but keeps the activity open.
     */
    public boolean ignoreLockScreen = false;
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while
     * this activity is in the foreground.
     */
    public final EventReceiver clientEventReceiver = new EventReceiver(14, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emm_client_sub);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to type 0, going home and honoring the lock check, so a bare
            // launch opens the main screen and finishes.
            screenType = intent.getIntExtra("EMMClientSubActivityKey", 0);
            goToHome = intent.getBooleanExtra("GoToHomeKey", true);
            ignoreLockScreen = intent.getBooleanExtra("IgnoreLockScreenKey", false);
        }
        toolbar = (Toolbar) findViewById(R.id.client_sub_toolbar);
        if (toolbar != null) {
            toolbar.setContentInsetsAbsolute(0, 0);
            setSupportActionBar(toolbar);
        }
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowHomeEnabled(false);
        }
        // The display flags above are set before moveFragment runs, because setTitleText relies on
        // the custom view being shown.
        moveFragment(screenType);
    }

    @Override
    public final void onPause() {
        super.onPause();
        LocalBroadcaster.getInstance(this).unregisterReceiver(clientEventReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // finish() does not return early here, so the receiver below is still registered and is
        // removed again in onPause.
        checkScreenLock();
        IntentFilter intentFilter = new IntentFilter("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
        intentFilter.addAction("com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED");
        LocalBroadcaster.getInstance(this).registerReceiver(clientEventReceiver, intentFilter);
    }

    /**
     * Statuses 11 and 13 of provider 1 close the activity unless ignoreLockScreen is set; any
     * other status does nothing.
     */
    public final void checkScreenLock() {
        int status = SelectableProviderCache.getSelectableProvider(1).getStatus();
        if (status == 11 || status == 13) {
            Logger2.info(EMMClientSubActivity.class, false, "checkScreenLock", "Status : " + status);
            if (!ignoreLockScreen) {
                finish();
            }
        }
    }


    /**
     * Type 0 starts the main activity with the type extra set to 0, then finishes. Any other type
     * asks DialogManager to remove the fragment tagged MainFragmentTag, stores the type, and
     * replaces the content with the matching fragment and title. A type without a case here, such
     * as 4, still stores the type and commits a transaction with no replace, leaving the title
     * unchanged.
     */
    public final void moveFragment(int screenType) {
        if (screenType == 0) {
            Intent intent = MainIntents.createMainIntent(this);
            intent.putExtra("EMMClientSubActivityKey", 0);
            startActivity(intent);
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        DialogManager.getInstance().removeFragment(fragmentManager, "MainFragmentTag");
        // Stored before the switch, so back navigation and updateProfileViews use the new type
        // even if the commit below fails.
        this.screenType = screenType;
        Fragment element;
        switch (this.screenType) {
            case 18:
                // Example: type 18 shows this fragment with ABOUT_NOTICE 18 in its arguments. Back
                // then goes to type 6, the About screen, and back again goes to type 0, the main
                // screen.
                element = new OpenSourceNoticeFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("ABOUT_NOTICE", 18);
                element.setArguments(bundle);
                setTitleText(getString(R.string.toolbar_title_restricted_rights));
                break;
            case 6:
                element = new AboutFragment();
                setTitleText(getString(R.string.drawer_menu_about));
                break;
            case 1:
                element = new NoticeFragment();
                setTitleText(getString(R.string.notice_title_string));
                break;
            case 5:
                element = new SupportFragment();
                setTitleText(getString(R.string.drawer_menu_support));
                break;
            case 3:
                element = new SettingFragment();
                setTitleText(getString(R.string.drawer_menu_service));
                break;
            default:
                element = null;
                break;
        }
        if (null != element) {
            transaction.replace(R.id.client_sub_content_layout, element, "MainFragmentTag");
        }
        // If the commit throws IllegalStateException, it is retried once in a new transaction
        // allowing state loss; a second failure is only logged.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            Logger2.error(EMMClientSubActivity.class, false, "moveFragment", Log.getStackTraceString(e));
            try {
                // A transaction object cannot be committed twice, so the replacement is rebuilt in
                // a fresh transaction with the same fragment instance.
                transaction = fragmentManager.beginTransaction();
                if (null != element) {
                    transaction.replace(R.id.client_sub_content_layout, element, "MainFragmentTag");
                }
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e1) {
                Logger2.error(EMMClientSubActivity.class, false, "moveFragment", Log.getStackTraceString(e1));
            }
        }
    }

    /**
     * Each call installs a fresh custom view, so actionbarTitleView and actionbarBackArea are
     * rebound to the newest views and the listeners are attached again. With no action bar nothing
     * changes, and the fields keep their earlier values.
     */
    public final void setTitleText(String text) {
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setCustomView(R.layout.actionbar_one_btn);
            actionbarTitleView = (TextView) supportActionBar.getCustomView().findViewById(R.id.actionbar_title_left);
            actionbarTitleView.setText(text);
            actionbarBackArea = (RelativeLayout) supportActionBar.getCustomView().findViewById(R.id.actionbar_back_btn_area);
            actionbarBackArea.setOnTouchListener(this);
            actionbarBackArea.setOnClickListener(this);
            ImageView view = (ImageView) supportActionBar.getCustomView().findViewById(R.id.actionbar_back_btn);
            view.setOnTouchListener(this);
            view.setOnClickListener(this);
        }
    }

    @Override
    public final void onBackPressed() {
        // The keyboard is hidden before any screen switch or finish.
        ViewUtils.hideSoftKeyboard(this, toolbar);
        // With goToHome set, super is never called. Type 4 maps to 3, type 18 maps to 6, and every
        // other type maps to 0, whose moveFragment call starts the main activity and finishes this
        // one.
        if (goToHome) {
            int i = screenType;
            if (i == 1 || i == 3 || i == 5 || i == 6 || i == 9 || i == 20) {
                moveFragment(0);
                return;
            } else if (i == 4) {
                moveFragment(3);
                return;
            } else if (i == 18) {
                moveFragment(6);
                return;
            } else {
                moveFragment(0);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_back_btn_area || id == R.id.actionbar_back_btn) {
            // The toolbar back control goes through the same parent map as the system back key.
            onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Same press feedback as the back area elsewhere: dim on down, clear on up, outside
     * or cancel. Returning false lets onClick run.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        if (id == R.id.actionbar_back_btn_area || id == R.id.actionbar_back_btn) {
            if (actionbarBackArea == null) {
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                actionbarBackArea.setBackgroundColor(getResources().getColor(R.color.actionbar_btn_dim));
                return false;
            } else if (MotionEvent.ACTION_UP != motionEvent.getAction() && MotionEvent.ACTION_OUTSIDE != motionEvent.getAction() && MotionEvent.ACTION_CANCEL != motionEvent.getAction()) {
                return false;
            } else {
                actionbarBackArea.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                return false;
            }
        }
        return false;
    }

    /** A changed profile rebuilds the shown page, whose rows follow the profile. */
    public final void updateProfileViews() {
        moveFragment(screenType);
    }

    public final void updateMenuItems() {
        invalidateOptionsMenu();
    }

    @Override
    public final void onUserInteraction() {
        super.onUserInteraction();
        checkScreenLock();
    }
}
