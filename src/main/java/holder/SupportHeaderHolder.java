package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The FAQ list's header row (recylerview_support_header): a space the overlay's header is drawn over. */
public final class SupportHeaderHolder extends RecyclerView.ViewHolder {

    public SupportHeaderHolder(View view) {
        super(view);
    }
}
