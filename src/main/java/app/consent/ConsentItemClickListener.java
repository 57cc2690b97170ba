package app.consent;

import android.view.View;

/**
 * 아이템 클릭 리스너
 */
public final class ConsentItemClickListener implements View.OnClickListener {

    /* VIEW HOLDER */
    public final ConsentItemViewHolder holder;
    public final ConsentItem item;
    public final int position;

    /**
     * Instantiates a new consent item click listener.
     *
     * @param holder item view holder
     */
    public ConsentItemClickListener(ConsentItemViewHolder holder, ConsentItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        holder.listener.onItemClicked(position, item);
    }
}
