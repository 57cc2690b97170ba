package com.lansabex.emm.client.core.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import common.ScrollCallback;

/**
 * The client's text field: an EditText whose text can be underlined, and which tells a
 * ScrollCallback when it gains or loses focus (the screens scroll it into view then).
 */
public class ClientEditText extends EditText {

    public ClientEditText(Context context) {
        super(context);
    }

    public ClientEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderline(boolean underline) {
        getPaint().setUnderlineText(underline);
        invalidate();
    }

    public void setOnFocusChangeCallback(final ScrollCallback callback) {
        setOnFocusChangeListener((view, hasFocus) -> callback.onShowScroll(hasFocus));
    }
}
