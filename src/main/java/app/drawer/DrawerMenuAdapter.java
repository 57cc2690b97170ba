/*
 * Array adapter that renders drawer menu rows from DrawerMenuItem objects. getView reuses recycled
 * row views through a MenuItemViewHolder kept as the view's tag. It shows the title with an
 * optional count and picks an icon by matching the title against localized menu strings. It also
 * toggles the new badge. The plain title is stored under TAG_POSITION so that
 * DrawerMenuFragment.onItemClick can tell which entry was tapped.
 */
package app.drawer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;

import java.util.ArrayList;

public final class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {
    /**
     * Key for View.setTag(int, Object). getView stores the row title under it and
     * DrawerMenuFragment.onItemClick reads it back.
     */
    public static final int TAG_POSITION = -539320150;
    public static final int DEFAULT_INDEX = 0;

    public final Context context;
    public final ArrayList<DrawerMenuItem> items;
    /**
     * Holds the row bound by the latest getView call and is overwritten on every call, so it is
     * only meaningful inside getView.
     */
    public MenuItemViewHolder viewHolder;

    public DrawerMenuAdapter(final Context context, final int layoutId, final ArrayList<DrawerMenuItem> items) {
        super(context, layoutId, items);
        this.viewHolder = null;
        this.context = context;
        this.items = items;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Inflates and looks up child views only for a new row; a recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_drawer_menu, (ViewGroup) null);

            this.viewHolder = new MenuItemViewHolder();
            this.viewHolder.title = (TextView) convertView.findViewById(R.id.drawer_menu_row_title);
            this.viewHolder.icon = (ImageView) convertView.findViewById(R.id.drawer_menu_row_img);
            this.viewHolder.newBadge = (ImageView) convertView.findViewById(R.id.drawer_menu_row_new);

            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (MenuItemViewHolder) convertView.getTag();
        }

        DrawerMenuItem drawerMenuItem = this.items.get(position);
        String title = drawerMenuItem.title;
        final StringBuilder sb = new StringBuilder(title);
        final int c = drawerMenuItem.count;
        // A count of 3 on "Notice" shows "Notice (3)"; a count of zero or less shows the bare
        // title.
        if (c > 0) {
            sb.append(" (");
            sb.append(c);
            sb.append(")");
        }

        this.viewHolder.title.setText(sb.toString());
        final Resources resources = this.context.getResources();

        ImageView icon = this.viewHolder.icon;
        Context context = this.context;
        // icon_about is the fallback for any title that matches none of the four strings below,
        // including the About entry.
        int i = R.drawable.icon_about;
        // The match uses the raw title, not the text with the count suffix.
        if (context.getString(R.string.drawer_menu_notice).equals(title))
            i = R.drawable.icon_noti;
        else if (this.context.getString(R.string.drawer_menu_service).equals(title))
            i = R.drawable.icon_setting;
        else if (this.context.getString(R.string.drawer_menu_support).equals(title))
            i = R.drawable.icon_servicedesk;
        else if (this.context.getString(R.string.drawer_menu_view_policies).equals(title))
            i = R.drawable.icon_policy_view;

        icon.setBackground(resources.getDrawable(i));

        // Set in both branches, because a recycled row may still show the badge state of its
        // previous item.
        if (drawerMenuItem.isNew) {
            this.viewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            this.viewHolder.newBadge.setVisibility(View.GONE);
        }

        // Stores the undecorated title, so the string comparisons in onItemClick still work when a
        // count is shown.
        convertView.setTag(TAG_POSITION, title);

        return convertView;
    }
}
