package app.about;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;

import emm.receiver.TripleHolder;

/**
 * Fills a settings row view from a SettingItem: title, status line and toggle icon. A single
 * shared INSTANCE is used by SettingFragment. Its context must be set before bind is called,
 * because bind reads strings, colors and drawables through it. viewHolder is replaced on every
 * bind, so it only reflects the most recent row.
 */
public final class SettingItemRenderer {
    public static final SettingItemRenderer INSTANCE = new SettingItemRenderer();
    public TripleHolder viewHolder;
    public Context context;

    public final void bind(View view, SettingItem settingItem) {
        this.viewHolder = new TripleHolder(15);
        this.viewHolder.first = (TextView) view.findViewById(R.id.setting_item_title);
        this.viewHolder.second = (TextView) view.findViewById(R.id.setting_item_status);
        this.viewHolder.third = (ImageView) view.findViewById(R.id.setting_item_toggle);
        ((TextView) this.viewHolder.first).setText(settingItem.title);
        // A null or empty status hides the status line. Otherwise rows titled with the
        // notification-option or fingerprint strings get one status color, and all other rows get
        // another.
        if (settingItem.status == null || settingItem.status.isEmpty()) {
            ((TextView) this.viewHolder.second).setVisibility(View.GONE);
        } else {
            if (!this.context.getString(R.string.menu_setting_notification_option).equals(settingItem.title) && !this.context.getString(R.string.menu_setting_fingerprint).equals(settingItem.title)) {
                ((TextView) this.viewHolder.second).setTextColor(this.context.getResources().getColor(R.color.font_common_22_color));
            } else {
                ((TextView) this.viewHolder.second).setTextColor(this.context.getResources().getColor(R.color.font_common_9_color));
            }

            ((TextView) this.viewHolder.second).setVisibility(View.VISIBLE);
            ((TextView) this.viewHolder.second).setText(settingItem.status);
        }

        // A hidden toggle is INVISIBLE rather than GONE, so it keeps its space; toggleOn and
        // enabled are then ignored.
        if (settingItem.toggleHidden) {
            ((ImageView) this.viewHolder.third).setVisibility(View.INVISIBLE);
            return;
        }

        ((ImageView) this.viewHolder.third).setVisibility(View.VISIBLE);

        if (settingItem.toggleOn) {
            ((ImageView) this.viewHolder.third).setImageDrawable(this.context.getResources().getDrawable(R.drawable.btn_toggle_on));
        } else {
            ((ImageView) this.viewHolder.third).setImageDrawable(this.context.getResources().getDrawable(R.drawable.btn_toggle_off));
        }

        // Disabled toggles draw at 0.2 alpha; nothing here changes whether the row takes clicks.
        if (settingItem.enabled) {
            ((ImageView) this.viewHolder.third).setAlpha(1.0F);
        } else {
            ((ImageView) this.viewHolder.third).setAlpha(0.2F);
        }

    }

}
