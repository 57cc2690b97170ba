/*
 * Runs one of four UI tasks for a HomeEventFragment, picked by the kind number fixed at
 * construction, so one Runnable class can be posted for several delayed jobs. Kind 0 routes the
 * gate in/out display onto the UI thread, kind 1 fills three time labels from saved preferences,
 * kind 2 runs the partner check, and any other kind saves the partner-popup checkbox choice and
 * hides that popup. Branches 1, 2 and the default catch their own exceptions and log or print them
 * instead of letting them escape run().
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;

import app.auth.AppLogger;
import app.heartbeat.HeartBeatStorage;

public final class DelayedRunnable implements Runnable {
    /**
     * Chooses the branch in run(): 0, 1 and 2 have their own cases and every other value falls to
     * the default.
     */
    public final int kind;
    public final HomeEventFragment owner;

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {

                AppLogger.log(HomeEventFragment.class, "displayGateInOutInfo", "postDelayed is called.");


                // The display runs through runOnUiThread whatever thread executes this runnable;
                // requireActivity throws IllegalStateException when the fragment is detached, and
                // this branch has no catch for it.
                this.owner.requireActivity().runOnUiThread(() -> HomeEventFragment.displayGateInOutInfo(this.owner));

            }
            return;
            case 1: {

                // hide the gate-data requesting text
                try {
                    // Hiding it is best effort. A failure here does not stop the saved
                    // times from being shown.
                    this.owner.requestingText.setVisibility(View.GONE);
                } catch (Exception e1) {

                }
                // show saved in/out, registration and policy times
                try {
                    // All three values come from the store returned by getCustomInstance; an
                    // exception from any read or view call skips the labels after it and is logged
                    // below.
                    String string_inOutType = HeartBeatStorage.getCustomInstance(this.owner.requireActivity()).prefs.getString("INOUTTIME", "");
                    // A label becomes visible only for a non-empty value, since a missing key
                    // yields the empty default; the text gets a trailing period, so a stored "X"
                    // shows as "X.".
                    if (string_inOutType != null && !string_inOutType.isEmpty()) {
                        this.owner.inOutTypeText.setVisibility(View.VISIBLE);
                        this.owner.inOutTypeText.setText(string_inOutType + ".");
                    }
                    String string_regDate = HeartBeatStorage.getCustomInstance(this.owner.requireActivity()).prefs.getString("REGTIME", "");
                    if (string_regDate != null && !string_regDate.isEmpty()) {
                        this.owner.gateTimeText.setVisibility(View.VISIBLE);
                        this.owner.gateTimeText.setText(string_regDate + ".");
                    }
                    String string_policyTime = HeartBeatStorage.getCustomInstance(this.owner.requireActivity()).prefs.getString("POLICYTIME", "");
                    if (string_policyTime != null && !string_policyTime.isEmpty()) {
                        this.owner.policyTimeText.setVisibility(View.VISIBLE);
                        this.owner.policyTimeText.setText(string_policyTime + ".");
                    }
                    AppLogger.log(HomeEventFragment.class, "onAttach", "string_inOutType:" + string_inOutType + ", string_regDate:" + string_regDate + ", mTextPolicyTime:" + this.owner.policyTimeText);
                } catch (Exception e) {
                    final String string_error = e.getMessage();
                    AppLogger.logError(HomeEventFragment.class, "onAttach", "show saved data in run() error:" + string_error);
                }
            }
            return;
            case 2: {

                AppLogger.log(HomeEventFragment.class, "checkPartner", "postDelayed is called.");
                try {
                    // Any exception from checkPartner is logged here rather than reaching the
                    // looper that ran this.
                    HomeEventFragment.checkPartner(this.owner);
                    AppLogger.log(HomeEventFragment.class, "checkPartner", "is called.");
                } catch (Exception e) {
                    final String string_error = e.getMessage();
                    AppLogger.logError(HomeEventFragment.class, "checkPartner", "is error:" + string_error);
                }
            }
            return;
            default: {
                try {
                    // don't show partner popup
                    boolean notShow = this.owner.onlyOnceCheckBox.isChecked();
                    // Uses the store from getSsdsInstance with hostActivity, not the store kind 1
                    // reads.
                    SharedPreferences prefs =HeartBeatStorage.getSsdsInstance(this.owner.hostActivity).prefs;
                    SharedPreferences.Editor editor = prefs.edit();
                    // The saved flag is the checkbox state inverted: checked saves false,
                    // unchecked saves true; apply() writes in the background.
                    editor.putBoolean("pop_partner_only_once", !notShow);
                    editor.apply();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // Hiding is tried on its own so the popup still closes if saving the
                    // preference failed.
                    this.owner.partnerPopupLayout.setVisibility(View.GONE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            break;
        }
    }

    public DelayedRunnable(HomeEventFragment HomeEventFragment, int n) {
        this.kind = n;
        this.owner = HomeEventFragment;
    }
}
