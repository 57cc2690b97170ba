/*
 * Caches one drawer row's views as the row tag for reuse.
 */
package app.drawer;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemViewHolder {
    public ImageView icon;
    public ImageView newBadge;
    public TextView title;
}
