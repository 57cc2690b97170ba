/*
 * Public widget type whose four constructors each pass their arguments unchanged to the matching
 * SecureAutoCompleteTextView constructor, adding no fields or behaviour of its own.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SecureAutoCompleteTextView;

public class SAutoCompleteTextView extends SecureAutoCompleteTextView {
    public SAutoCompleteTextView(Context context) {
        super(context);
    }

    public SAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * defStyleAttr and defStyleRes go through exactly as given; nothing here checks or defaults
     * them, so a zero stays zero.
     */
    public SAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
