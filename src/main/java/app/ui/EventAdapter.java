/*
 * Fills list rows from EventItem entries, inflating the row layout only when no recycled view is
 * given and keeping the row's title and content TextViews in an EventViewHolder stored as the view
 * tag, so recycled rows skip findViewById.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lansabex.emm.client.lite.R;

import java.util.ArrayList;

public final class EventAdapter extends ArrayAdapter<EventItem> {

    /**
     * Overwritten on every getView call with the current row's holder, so it is only meaningful
     * during that call.
     */
    public EventViewHolder holder;

    public EventAdapter(Context context, int resource, ArrayList<EventItem> list) {
        super(context, resource, list);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ((LayoutInflater)this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_home_event_applied, null);
            this.holder = new EventViewHolder();
            this.holder.titleView = view.findViewById(R.id.home_event_title);
            this.holder.contentView = view.findViewById(R.id.home_event_content);
            view.setTag(this.holder);
        } else {
            this.holder = (EventViewHolder)view.getTag();
        }
        EventItem info = this.getItem(position);
        this.holder.titleView.setText(info.title);
        this.holder.contentView.setText(info.content);
        return view;
    }
}
