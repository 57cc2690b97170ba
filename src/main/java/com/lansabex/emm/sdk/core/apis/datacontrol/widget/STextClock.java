/*
 * Public widget type that only forwards: each constructor calls the SecureTextClock constructor
 * with the same arguments and keeps no state of its own.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SecureTextClock;

public class STextClock extends SecureTextClock {
    public STextClock(Context context) {
        super(context);
    }

    public STextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STextClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No defaults are filled in here; a zero defStyleAttr or defStyleRes goes to the superclass as
     * zero.
     */
    public STextClock(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
