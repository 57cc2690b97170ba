/*
 * Public widget type with four constructors that each forward their arguments unchanged to the
 * matching SecureSearchView constructor, with nothing added.
 */
package com.lansabex.emm.sdk.core.apis.datacontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.SecureSearchView;

public class SSearchView extends SecureSearchView {

    public SSearchView(Context context) {
        super(context);
    }

    public SSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both style ids pass through unchecked; whatever the superclass does with a zero value is
     * what this class gets.
     */
    public SSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
