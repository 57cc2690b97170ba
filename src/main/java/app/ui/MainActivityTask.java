/*
 * Runnable that performs one UI action on the main activity, chosen by the action code. Codes 0 to
 * 5 show the sliding layout, rebuild the main screen, go back, hide the panel or remove the
 * fingerprint dialog; any other code, negative ones included, refreshes the sliding layout.
 */
package app.ui;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import app.popup.DialogManager;
import app.registry.SelectableProviderCache;

public final class MainActivityTask implements Runnable {

    public final EMMClientMainActivity activity;
    public final int action;

    public MainActivityTask(EMMClientMainActivity activity, int type) {
        this.action = type;
        this.activity = activity;
    }

    @Override
    public final void run() {

        switch (action) {
            case 0:
                // The sliding layout is shown only when selectable provider 1 reports status 11
                // and the sliding fragment is not already shown, so it is never displayed twice.
                if (SelectableProviderCache.getSelectableProvider(1).getStatus() == 11
                        && !activity.isSlidingFragmentShown()) {
                    activity.changeScreenLockMode(false);
                    activity.setVisibleSlidingLayout(true);
                }
                break;

            case 1:
                // While the panel is fully expanded the rebuild is skipped and the current screen
                // stays as it is.
                if (app.slidingpanel.PanelState.EXPANDED == activity.getPanelState()) {
                    break;
                }

                // Views must be bound before the drawer menu and the action bar setup, which look them
                // up.
                activity.setContentView(R.layout.activity_emm_client_main);
                activity.bindViews();
                activity.setDrawerMenu();

                // Actionbar 설정
                ActionBarHelper.getInstance().setupActionBar(activity);
                // setupActionBar has to come first because setActionbarType needs the installed
                // action bar; type 0 gives the home bar with the drawer button.
                ActionBarHelper.getInstance().setActionbarType(activity, activity.getString(R.string.actionbar_home_title), 0);

                // slidingPanelLayout 설정
                activity.setSlidingLayout(activity.slidingType);
                activity.setHomeFragment();
                break;
            case 2:
                activity.onBackPressed();
                break;
            case 3:
                // Codes 3 and 5 take the same action and only hide the panel.
                activity.setPanelHidden();
                break;
            case 4:
                DialogManager.getInstance().removeFragment(activity.getSupportFragmentManager(), "FingerprintDialogTag");
                break;
            case 5:
                activity.setPanelHidden();
                break;
            // Any code above 5 resets the sliding layout (ignored while the screen lock is active).
            default:
                activity.refreshSlidingLayout();
                break;
        }
    }
}
