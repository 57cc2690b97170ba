package com.lansabex.emm.client.ui.authentication;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lansabex.emm.client.core.common.ClientEditText;

/**
 * Watches one of the four fields of the close-service code (index 0 to 3, four characters each):
 * a full field moves the focus to the next one, an edit hides the last error, and OK is enabled
 * only while all four fields are full.
 */
public final class TextChangeWatcher implements TextWatcher {

    static final int FIELD_LENGTH = 4;

    public final CloseServiceActivity activity;
    public final int index;

    public TextChangeWatcher(CloseServiceActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        ClientEditText[] fields = {activity.codeDigit1, activity.codeDigit2, activity.codeDigit3, activity.codeDigit4};
        activity.errorText.setVisibility(View.GONE);
        if (s.length() >= FIELD_LENGTH && index < fields.length - 1) {
            fields[index + 1].requestFocus();
        }
        boolean complete = true;
        for (ClientEditText field : fields) {
            complete &= field.getText().length() >= FIELD_LENGTH;
        }
        activity.setOkButtonEnabled(complete);
    }
}
