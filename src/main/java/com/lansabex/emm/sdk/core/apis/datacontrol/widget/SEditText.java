/*
 * Public widget type that adds no state or logic: each of its four constructors hands its
 * arguments straight to the matching SecureEditText constructor.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SecureEditText;

public class SEditText extends SecureEditText {
    public SEditText(Context context) {
        super(context);
    }

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both style arguments are forwarded untouched, so any default for a zero value has to come
     * from the superclass.
     */
    public SEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
