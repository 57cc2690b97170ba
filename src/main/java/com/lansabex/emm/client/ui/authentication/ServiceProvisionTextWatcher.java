/*
 * Keeps the provisioning form in step with typing in one of three fields, chosen by mode: 0 the
 * tenant ID, 1 the server URL, any other value the server port. An edit hides the field's stale
 * error and underline and refreshes the https summary built from the URL and port fields. It then
 * asks isInputValid whether to enable or disable the next button. Only onTextChanged acts; the
 * other two callbacks are empty.
 */
package com.lansabex.emm.client.ui.authentication;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class ServiceProvisionTextWatcher implements TextWatcher
{

    public final int mode;
    public final ServiceProvisionActivity activity;

    public ServiceProvisionTextWatcher(ServiceProvisionActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        switch (this.mode) {

            // Tenant field: the tenant error is hidden only if it was showing, and the tenant
            // underline is removed with it.
            case 0:

                ServiceProvisionActivity activity = this.activity;

                if (activity.tenantErrorText.getVisibility() == View.VISIBLE) {

                    activity.tenantErrorText.setVisibility(View.GONE);
                    activity.tenantIdEdit.setUnderline(false);
                }

                boolean check = ServiceProvisionActivity.isInputValid(activity);

                if (check) {
                    activity.setNextButtonEnabled(true);
                } else {
                    activity.setNextButtonEnabled(false);
                }

                break;

            case 1:

                ServiceProvisionActivity activity2 = this.activity;

                // The whole block is skipped when the summary URL label is absent, but the button
                // check below still runs.
                if (activity2.summaryUrlText != null) {

                    if (activity2.summaryUrlText.getVisibility() != View.VISIBLE) {
                        activity2.summaryUrlText.setVisibility(View.VISIBLE);
                    }

                    // If a server error was showing, it is hidden with the URL underline. An empty
                    // port summary is then refilled as a colon plus the entered port, e.g. port
                    // 8443 gives :8443.
                    if (activity2.serverErrorText.getVisibility() == View.VISIBLE) {
                        activity2.serverErrorText.setVisibility(View.GONE);
                        activity2.serverUrlEdit.setUnderline(false);

                        if (activity2.serverPortEdit != null && activity2.serverPortEdit.getText() != null && activity2.serverPortEdit.length() > 0) {

                            if (activity2.summaryPortText != null && activity2.summaryPortText.length() == 0) {
                                activity2.summaryPortText.setVisibility(View.VISIBLE);
                                String str_setText = ":".concat(activity2.serverPortEdit.getText().toString());
                                activity2.summaryPortText.setText(str_setText);
                            }
                        }
                    }

                    StringBuilder summaryUrl = new StringBuilder("https://");

                    if (activity2.serverUrlEdit != null && activity2.serverUrlEdit.getText() != null && !activity2.serverUrlEdit.getText().toString().isEmpty()) {
                        summaryUrl.append(activity2.serverUrlEdit.getText().toString());
                    }

                    activity2.summaryUrlText.setText(summaryUrl.toString());
                }

                boolean allChecked = ServiceProvisionActivity.isInputValid(activity2);

                if(allChecked) {
                    activity2.setNextButtonEnabled(true);
                } else {
                    activity2.setNextButtonEnabled(false);
                }

                break;

            default:

                ServiceProvisionActivity activity3 = this.activity;

                // Port field: needs both summary labels, and makes the port summary visible on
                // every edit.
                if (activity3.summaryUrlText != null && activity3.summaryPortText != null) {

                    if (activity3.summaryPortText.getVisibility() != View.VISIBLE) {
                        activity3.summaryPortText.setVisibility(View.VISIBLE);
                    }
                    // Hiding a showing server error also removes both underlines, shows the URL
                    // summary and rebuilds it from the URL field.
                    if (activity3.serverUrlEdit != null && activity3.summaryUrlText != null && activity3.serverErrorText.getVisibility() == View.VISIBLE) {

                        activity3.serverErrorText.setVisibility(View.GONE);

                        activity3.serverPortEdit.setUnderline(false);
                        activity3.serverUrlEdit.setUnderline(false);

                        activity3.summaryUrlText.setVisibility(View.VISIBLE);

                        StringBuilder summaryUrl = new StringBuilder("https://");

                        if (activity3.serverUrlEdit.getText() != null && activity3.serverUrlEdit.length() > 0) {
                            summaryUrl.append(activity3.serverUrlEdit.getText().toString());
                        }

                        activity3.summaryUrlText.setText(summaryUrl.toString());
                    }

                    // Reset first, so deleting the whole port leaves the summary empty; otherwise
                    // it reads a colon plus the port, e.g. :8443.
                    activity3.summaryPortText.setText("");

                    if (activity3.serverPortEdit != null && activity3.serverPortEdit.getText() != null && !activity3.serverPortEdit.getText().toString().isEmpty()) {
                        String summaryPort = ":".concat(activity3.serverPortEdit.getText().toString());
                        activity3.summaryPortText.setText(summaryPort);
                    }
                }

                boolean allChecked2 = ServiceProvisionActivity.isInputValid(activity3);

                if(allChecked2) {
                    activity3.setNextButtonEnabled(true);
                } else {
                    activity3.setNextButtonEnabled(false);
                }

                break;
        }
    }
}
