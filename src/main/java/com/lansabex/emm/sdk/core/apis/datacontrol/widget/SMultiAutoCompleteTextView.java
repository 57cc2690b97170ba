/*
 * Public widget type whose constructors, one for each argument list, pass everything unchanged to
 * SecureMultiAutoCompleteTextView; it declares no fields and overrides nothing.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SecureMultiAutoCompleteTextView;

public class SMultiAutoCompleteTextView extends SecureMultiAutoCompleteTextView {
    public SMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public SMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same forwarding as the shorter forms; defStyleAttr and defStyleRes are not validated here,
     * so zero or unknown ids reach the superclass as they are.
     */
    public SMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
