/*
 * Holds one FAQ row's clickable layout and title text.
 */
package holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.emm.client.lite.R;

/** One FAQ row (recylerview_support_item): the clickable row and its title. */
public final class SupportItemHolder extends RecyclerView.ViewHolder {

    public final View layout;
    public final TextView titleText;

    public SupportItemHolder(View view) {
        super(view);
        // Both views are looked up once here, so binding the row does not search the view tree
        // again.
        layout = view.findViewById(R.id.support_item_layout);
        titleText = view.findViewById(R.id.support_item_title);
    }
}
