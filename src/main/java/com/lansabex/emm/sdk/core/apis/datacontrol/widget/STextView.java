/*
 * Public widget type whose four constructors pass their arguments unchanged to SecureTextView; it
 * declares no fields and overrides no methods.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SecureTextView;

public class STextView extends SecureTextView {
    public STextView(Context context) {
        super(context);
    }

    public STextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Style arguments are forwarded without checks, so their handling, including zero, is entirely
     * the superclass's.
     */
    public STextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
