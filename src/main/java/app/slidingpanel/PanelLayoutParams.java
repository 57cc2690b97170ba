/*
 * Margin layout params for the sliding panel with an extra weight, read from android:layout_weight
 * when inflated from XML and otherwise 0 unless passed explicitly. The copying constructors pass
 * their source to MarginLayoutParams.
 */
package app.slidingpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class PanelLayoutParams extends ViewGroup.MarginLayoutParams {

    public static final int[] WEIGHT_ATTRS = new int[] {
            android.R.attr.layout_weight
    };
    public float weight = 0;

    public PanelLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        // The attribute array has one entry, so index 0 is layout_weight; recycling returns the
        // TypedArray to the system after use.
        TypedArray ta = c.obtainStyledAttributes(attrs, WEIGHT_ATTRS);
        if (ta != null) {
            this.weight = ta.getFloat(0, 0);
            ta.recycle();
        }
    }

    public PanelLayoutParams(int width, int height, float weight) {
        super(width, height);
        this.weight = weight;
    }

    public PanelLayoutParams(int width, int height) {
        super(width, height);
    }

    public PanelLayoutParams(android.view.ViewGroup.LayoutParams source) {
        super(source);
    }

    public PanelLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public PanelLayoutParams(PanelLayoutParams source) {
        super(source);
    }

    /**
     * With no arguments, the child fills its parent in both dimensions.
     */
    public PanelLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }
}
