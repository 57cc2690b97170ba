package unnamed;

import android.content.res.Resources;

import com.lansabex.emm.client.lite.R;

/** Colours of the FAQ overlay: the dimmed background behind a popup and the underline of the selected filter. */
public final class SupportColors {

    private SupportColors() {
    }

    public static int getPopupBackgroundColor(Resources resources) {
        return resources.getColor(R.color.support_view_popup_view_background, null);
    }

    public static int getUnderlineColor(Resources resources) {
        return resources.getColor(R.color.supportView_underline, null);
    }
}
