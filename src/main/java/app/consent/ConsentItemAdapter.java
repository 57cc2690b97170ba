/*
 * RecyclerView adapter for consent items, where each row shows a title, content, an optional
 * checkbox and a nested list of sub-items. The nested list uses another instance of this adapter.
 * Top-level adapters receive the caller's AgreementCallback. Nested adapters created by the view
 * holder start empty and get a ConsentSubItemListener at bind time, so a sub-item click toggles
 * that sub-item and syncs the parent's check. Binds with a ConsentItem payload only refresh the
 * checkbox image.
 */
package app.consent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.emm.client.lite.R;

import callback.AgreementCallback;
import logging.Logger2;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 동의서 항목 리스트를 보여주기 위한 리스트 어댑터
 */
public final class ConsentItemAdapter extends Adapter {

    /**
     * Holds ConsentItem objects; in nested adapters the parent's bind clears and refills this
     * list.
     */
    public final List items;
    public AgreementCallback listener;

    /**
     * Instantiates a new consent item adapter.
     *
     * @param items 아이템 리스트목록
     */
    public ConsentItemAdapter(List<ConsentItem> items, AgreementCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Used for nested lists, with the listener left null until a parent bind assigns it.
     */
    public ConsentItemAdapter() {
        this.items = new ArrayList<ConsentItem>();
    }

    @Override
    public final ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int viewType) {
        View itemView = ((LayoutInflater) recyclerView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_user_consent, recyclerView, false);
        // The holder keeps the listener it gets here, so a listener assigned to this adapter later
        // reaches only holders created after that.
        return new ConsentItemViewHolder(itemView, this.listener);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        ConsentItemViewHolder consentItemViewHolder = (ConsentItemViewHolder) viewHolder;

        ConsentItem item = (ConsentItem) this.items.get(position);
        Logger2.info(ConsentItemViewHolder.class, false, "bind", item.toString());

        /* 타이틀 및 컨텐츠 텍스트 처리*/
        String title = item.getTitle();
        String content = item.getContent();

        TextView titleView = consentItemViewHolder.title;
        titleView.setVisibility(View.VISIBLE);
        // Visibility is reset to VISIBLE first because a recycled holder may still be GONE; the
        // title is hidden when null or empty.
        if (title != null && !title.isEmpty())
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);
        if (content != null)
            consentItemViewHolder.content.setText(content);

        /* 서브리스트 처리 */
        List<ConsentItem> subItemList = item.getSubItems();
        // The nested adapter's list is replaced with this item's sub-items, and its listener is
        // rebuilt for this holder and item before the refresh.
        if (subItemList != null && !subItemList.isEmpty()) {
            RecyclerView subListView = consentItemViewHolder.subList;

            Adapter subAdapter = (Adapter) subListView.getAdapter();
            if (subAdapter != null) {
                ConsentItemAdapter subListAdapter = (ConsentItemAdapter) subAdapter;
                subListAdapter.listener = new ConsentSubItemListener(consentItemViewHolder, subAdapter, item);
                subListAdapter.items.clear();
                subListAdapter.items.addAll(subItemList);
                subListAdapter.notifyDataSetChanged();
            }
        }

        /* 필수 혹은 선택 체크 처리 */

        /* 클릭 이벤트*/
        if (item.isNeedToConsent()) {
            consentItemViewHolder.checkBox.setVisibility(View.VISIBLE);
            consentItemViewHolder.agreeText.setVisibility(View.VISIBLE);
            consentItemViewHolder.updateCheckState(item);
            // The listener captures the position at bind time and forwards it with the item to the
            // holder's AgreementCallback.
            consentItemViewHolder.checkBox.setOnClickListener(new ConsentItemClickListener(consentItemViewHolder, item, position));
        } else {                                                                // 동의, 비동의로 하지 않는 것들 처리
            consentItemViewHolder.checkBox.setVisibility(View.GONE);
            consentItemViewHolder.agreeText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position, List payloads) {
        ConsentItemViewHolder consentItemViewHolder = (ConsentItemViewHolder) viewHolder;

        // Empty payloads mean a full bind; otherwise each ConsentItem payload, as sent by
        // updateCheckState through notifyItemChanged, only updates the check image.
        if (payloads.isEmpty())
            onBindViewHolder(consentItemViewHolder, position);
        else
            for (Object payload : payloads) {
                if (payload instanceof ConsentItem)
                    consentItemViewHolder.updateCheckState((ConsentItem) payload);
            }
    }
}
