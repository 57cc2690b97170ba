/*
 * Caches a list row's title and content TextViews for EventAdapter's view reuse.
 */
package app.ui;

import android.widget.TextView;

public final class EventViewHolder {
    public TextView titleView;
    public TextView contentView;

    public EventViewHolder() {
    }
}
