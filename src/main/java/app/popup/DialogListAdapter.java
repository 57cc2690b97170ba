/*
 * Turns a list of DialogListItem objects into rows of title and content, reusing recycled row
 * views through a holder stored in each view's tag.
 */
package app.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogListAdapter extends ObjectArrayAdapter {
    /**
     * Holder for the row being bound; it is overwritten on every getView call.
     */
    public ListItemViewHolder holder;

    public DialogListAdapter(Context context, int resource, ArrayList<DialogListItem> arrayList) {
        // The raw List cast lets the typed list pass to the Object-typed base adapter.
        super(context, resource, (List) arrayList);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        String title;
        String content;
        // A null convertView means there is no row to recycle, so one is inflated and its two text
        // views are looked up once and cached in the tag.
        if (view == null) {
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_list_alert_item_row, (ViewGroup) null);
            this.holder = new ListItemViewHolder();
            this.holder.titleView = (TextView) view.findViewById(R.id.dialog_list_alert_item_title);
            this.holder.contentView = (TextView) view.findViewById(R.id.dialog_list_alert_item_content);
            view.setTag(this.holder);
        } else {
            this.holder = (ListItemViewHolder) view.getTag();
        }
        DialogListItem dialogListItem = (DialogListItem) getItem(position);
        // A null item at this position renders as a row with empty title and content.
        if (dialogListItem != null) {
            title = dialogListItem.title;
            content = dialogListItem.content;
        } else {
            title = "";
            content = "";
        }
        this.holder.titleView.setText(title);
        this.holder.contentView.setText(content);
        return view;
    }
}
