/*
 * Configures the main activity's support action bar from custom layouts. setupActionBar must run
 * first: it installs the activity's toolbar as the action bar and disables the title, home and up
 * display so that only a custom view shows. setActionbarType then inflates a home or detail
 * layout, writes the title, stores the new button views in the activity's fields and attaches or
 * detaches the activity as their touch and click listener. getInstance returns a lazily created
 * singleton, though both setup methods are static.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import agent.EmmAgentBase;
import agent.EmmPolicyCache;
import app.registry.ManagerRegistry;
import logging.Logger2;
import androidx.appcompat.app.ActionBar;

public final class ActionBarHelper {

    public static ActionBarHelper instance = null;

    /**
     * Returns Singleton ActionBar Helper Instance
     *
     * @return ActionBarHelper
     */
    public static ActionBarHelper getInstance() {
        // Creation happens under the class lock, so two threads calling at the same time cannot
        // both create a helper.
        synchronized (ActionBarHelper.class) {
            if (instance == null) {
                instance = new ActionBarHelper();
            }
        }
        return instance;
    }

    /**
     * Setup ActionBar for EMMClientMainActivity
     */
    public static void setupActionBar(EMMClientMainActivity activity) {
        // Actionbar 설정
        activity.toolbar.setContentInsetsAbsolute(0, 0);
        // The zero insets above remove the toolbar's start and end padding so the custom view
        // spans its full width. The toolbar has to be set as the support action bar before
        // getSupportActionBar can return it.
        activity.setSupportActionBar(activity.toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        // With no action bar, the method logs and leaves the display options untouched.
        if (actionBar == null) {
            Logger2.error(ActionBarHelper.class, false, "setupActionBar", "Actionbar is null.");
            return;
        }
        // Only the custom view is shown: the framework title, home icon and up arrow are turned
        // off because the layouts chosen in setActionbarType draw their own title and buttons.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
    }

    /**
     * @param activity - EMMClientMainActivity
     * @param title    - Title for ActionBar
     * @param type     - Type for ActionBar (Home, Detail)
     */
    public static void setActionbarType(EMMClientMainActivity activity, String title, int type) {

        ActionBar actionBar = activity.getSupportActionBar();
        // With no action bar, the method logs and returns, leaving the activity's button fields as
        // they were.
        if (actionBar == null) {
            Logger2.error(ActionBarHelper.class, false, "setActionbarType", "Actionbar is null.");
            return;
        }

        // Type 0 gives the home bar with the drawer button, type 1 the home bar with the unenroll
        // button, and any other value the detail bar with a back button. The default label sits
        // before case 1 but ends in return, so it never falls into case 1; without that return it
        // would also run the case 1 setup.
        switch (type) {
            case 0:
                // Home Type Layout 설정
                actionBar.setCustomView(R.layout.actionbar_home);

                // Home Type Title 설정
                TextView tvCenterT = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title_center);
                // setCustomView replaces the previous view on every call, so each button field
                // assigned below is looked up again and points into the newly inflated layout.
                tvCenterT.setText(title);

                // Home Type Button 설정 - 네비게이션 드로어 버튼 Show
                activity.drawerBtnLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionbar_drawer_btn_area);
                activity.drawerBtnImage = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_drawer_btn);
                // The activity receives both touch and click events on the button area and on its
                // image, so either target responds.
                activity.drawerBtnLayout.setOnTouchListener(activity);
                activity.drawerBtnLayout.setOnClickListener(activity);
                activity.drawerBtnImage.setOnTouchListener(activity);
                activity.drawerBtnImage.setOnClickListener(activity);
                activity.drawerBtnLayout.setVisibility(View.VISIBLE);
                activity.drawerBtnImage.setVisibility(View.VISIBLE);

                // Home Type Button 설정 - 삭제 버튼 Hide
                activity.unenrollBtnLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionbar_unenroll_btn_area);
                activity.unenrollBtnImage = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_unenroll_btn);
                // The listeners are cleared as well as the views hidden, so the hidden unenroll
                // button cannot react to events.
                activity.unenrollBtnLayout.setOnTouchListener(null);
                activity.unenrollBtnLayout.setOnClickListener(null);
                activity.unenrollBtnImage.setOnTouchListener(null);
                activity.unenrollBtnImage.setOnClickListener(null);
                // GONE removes the unenroll area from the layout, unlike the INVISIBLE used in
                // type 1.
                activity.unenrollBtnLayout.setVisibility(View.GONE);
                activity.unenrollBtnImage.setVisibility(View.GONE);
                break;
            default:
                // Detail Type Layout 설정
                actionBar.setCustomView(R.layout.actionbar_one_btn);

                // Detail Type Title 설정
                TextView tvLeftT = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title_left);
                tvLeftT.setText(title);

                // Detail Type Button 설정 - Navigation Drawer Back 버튼 Show
                activity.backBtnLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionbar_back_btn_area);
                // The detail bar only attaches listeners to the back button and changes no
                // visibility, so the visibility set in the inflated layout applies.
                activity.backBtnLayout.setOnTouchListener(activity);
                activity.backBtnLayout.setOnClickListener(activity);
                activity.backBtnImage = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back_btn);
                activity.backBtnImage.setOnTouchListener(activity);
                activity.backBtnImage.setOnClickListener(activity);

                // The detail bar shows the toolbar shadow and returns here, skipping the GONE at
                // the end that hides the shadow for types 0 and 1.
                activity.toolbarShadow.setVisibility(View.VISIBLE);
                return;
            case 1:
                // Home Type Full Layout
                actionBar.setCustomView(R.layout.actionbar_home);

                // Home Type Title 설정
                TextView tvCenterT2 = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title_center);
                tvCenterT2.setText(title);

                // Home Type Button 설정 - 네비게이션 드로어 버튼 Hide
                activity.drawerBtnLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionbar_drawer_btn_area);
                activity.drawerBtnImage = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_drawer_btn);
                // Type 1 hides the drawer button and detaches its listeners, the reverse of type
                // 0.
                activity.drawerBtnLayout.setOnTouchListener(null);
                activity.drawerBtnLayout.setOnClickListener(null);
                activity.drawerBtnImage.setOnTouchListener(null);
                activity.drawerBtnImage.setOnClickListener(null);
                activity.drawerBtnLayout.setVisibility(View.GONE);
                activity.drawerBtnImage.setVisibility(View.GONE);

                // Home Type Button 설정 - 삭제 버튼 설정
                activity.unenrollBtnLayout = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.actionbar_unenroll_btn_area);
                activity.unenrollBtnImage = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_unenroll_btn);
                activity.unenrollBtnLayout.setOnTouchListener(activity);
                activity.unenrollBtnLayout.setOnClickListener(activity);
                activity.unenrollBtnImage.setOnTouchListener(activity);
                activity.unenrollBtnImage.setOnClickListener(activity);

                // The unenroll button is shown only when the agent manager reports the agent
                // installed or container-only mode; both casts require the registry's agent
                // manager to be an instance of both types.
                if (((EmmPolicyCache) ManagerRegistry.getAgentManager()).isAgentInstalled()
                        || ((EmmAgentBase) ManagerRegistry.getAgentManager()).isContainerOnlyMode()) {
                    activity.unenrollBtnLayout.setVisibility(View.VISIBLE);
                    activity.unenrollBtnImage.setVisibility(View.VISIBLE);
                }
                else {
                    // INVISIBLE keeps the button's space in the layout, and the listeners attached
                    // above stay in place.
                    activity.unenrollBtnLayout.setVisibility(View.INVISIBLE);
                    activity.unenrollBtnImage.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // Reached only by types 0 and 1, which hide the toolbar shadow.
        activity.toolbarShadow.setVisibility(View.GONE);
    }
}
