/*
 * Holds the row views for one consent item and applies the item's checked state to its checkbox
 * image. It also carries that state down to the item's sub-items. Each holder attaches an empty
 * ConsentItemAdapter to its sub list, which ConsentItemAdapter later fills at bind time.
 * updateCheckState copies the item's checked value to every sub-item and notifies the nested
 * adapter with each sub-item as payload. It skips this when the item's updateSubList flag is
 * false, then sets the flag back to true.
 */
package app.consent;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.emm.client.lite.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import app.util.AppContextHolder;
import callback.AgreementCallback;
import logging.Logger2;

import java.util.List;

/**
 * 동의 항목 뷰홀더
 */
public final class ConsentItemViewHolder extends ViewHolder {

    public final AgreementCallback listener;
    public final TextView title;
    public final TextView content;
    public final ImageView checkBox;
    public final TextView agreeText;
    public final RecyclerView subList;

    /**
     * Instantiates a new consent item view holder.
     *
     * @param itemView item view
     */
    public ConsentItemViewHolder(View itemView, AgreementCallback listener) {
        super(itemView);

        this.listener = listener;

        this.title = itemView.findViewById(R.id.item_user_consent_title);
        this.content = itemView.findViewById(R.id.item_user_consent_content);
        this.checkBox = itemView.findViewById(R.id.item_user_consent_check_box);
        this.agreeText = itemView.findViewById(R.id.item_user_consent_agree_text);
        this.subList = itemView.findViewById(R.id.item_user_consent_sub_list);

        //recycler view 내부에 스크롤뷰가 존재하는 경우 터치 이벤트가 씹히는 관계로 스크롤 안되는 걸 막음
        RecyclerView subListView = this.subList;
        // Attached here so that the outer adapter's getAdapter() call at bind time finds an
        // adapter to fill.
        subListView.setAdapter(new ConsentItemAdapter());

        ScrollView scrollView = itemView.findViewById(R.id.item_user_consent_scroll);
        // Kind 0 makes the scroll view's grandparent stop intercepting touches, so the inner text
        // can scroll.
        scrollView.setOnTouchListener(new ConsentScrollTouchListener(0));
    }

    public final void updateCheckState(ConsentItem item) {
        final boolean isChecked = item.isChecked();

        /* 서브리스트 체크처리 */
        if (item.isUpdateSubList()) {
            List<ConsentItem> subList = item.getSubItems();
            final int size = subList.size();

            for (int i = 0; i < size; i++) {
                ConsentItem subItem = subList.get(i);
                subItem.setChecked(isChecked);

                Adapter subAdapter = this.subList.getAdapter();
                if (subAdapter != null) {
                    // The sub-item itself is the payload, so the nested adapter does a partial
                    // bind that only updates the check image.
                    subAdapter.notifyItemChanged(i, subItem);
                } else
                    Logger2.write("subAdapter is null");
            }
        }
        // Reset so the next change cascades again; ConsentSubItemListener sets it false before
        // clicking the parent, so that when all sub-items are checked only the parent's check
        // changes.
        item.setUpdateSubList(true);

        /*메인리스트 처리*/
        int resId = isChecked ? R.drawable.check_on : R.drawable.check_off;
        this.checkBox.setImageDrawable(AppContextHolder.appContext.getDrawable(resId));
    }
}
