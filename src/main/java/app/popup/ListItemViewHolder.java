package app.popup;

import android.widget.TextView;

/**
 * Keeps a row's two text views so recycled rows skip lookups.
 */
public final class ListItemViewHolder {
    public TextView titleView;
    public TextView contentView;
}
