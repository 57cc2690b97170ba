package app.consent;

import callback.AgreementCallback;
import logging.Logger2;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import java.util.List;

/**
 * 서브아이템 체크 리스너
 */
public final class ConsentSubItemListener implements AgreementCallback {

    /* VIEW HOLDER */
    public final ConsentItemViewHolder holder;
    public final Adapter subAdapter;
    public final ConsentItem parentItem;

    /**
     * Instantiates a new consent sub item listener.
     *
     * @param holder item view holder
     */
    public ConsentSubItemListener(ConsentItemViewHolder holder, Adapter subAdapter, ConsentItem parentItem) {
        this.holder = holder;
        this.subAdapter = subAdapter;
        this.parentItem = parentItem;
    }

    @Override
    public final void onItemClicked(int position, ConsentItem item) {

        /* 체크 상태 반대로 켜짐 - 꺼짐, 꺼짐 - 켜짐*/
        item.setChecked(!item.isChecked());
        if (subAdapter != null)
            subAdapter.notifyItemChanged(position, item);
        else
            Logger2.write("subAdapter is null");

        /* 서브리스트 모두가 선택되어있는지 확인 후 메인 선택처리 */
        List<ConsentItem> subItems = parentItem.getSubItems();
        if (subItems == null || subItems.isEmpty()) return;
        boolean updateParent = true;                    // 서브 아이템이 전부다 체크되었는가? (true 로 기본 설정 후 false 가 되는 조건 시 깨버림)
        for (ConsentItem subItem : subItems)
            if (!subItem.isChecked()) {
                updateParent = false;
                break;
            }

        if (parentItem.isChecked() != updateParent) {
            this.parentItem.setUpdateSubList(false);            // 서브 리스트는 갱신하지 않고 메인 체크만 처리
            holder.checkBox.callOnClick();
        }
    }
}
