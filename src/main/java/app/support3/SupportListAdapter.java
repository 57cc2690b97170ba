/*
 * Shows the support FAQ list in a RecyclerView, with each FaqItem's viewType picking a layout: 0
 * for the header row, 1 for an item row. Item titles that contain the current filter text show the
 * match in blue, and each item row gets a click listener that reports the item to the
 * SupportViewController reached through listener.owner. setItems replaces the list with a copy,
 * redraws every row and then posts a SearchModeTask to that controller.
 */
package app.support3;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.support.SearchModeTask;
import app.support.SupportHolder;
import app.support.SupportViewController;

import kotlin.text.StringsKt;

import com.lansabex.emm.client.lite.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import faq.FaqItem;

import holder.SupportHeaderHolder;
import holder.SupportItemHolder;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class SupportListAdapter extends Adapter {

    /**
     * Needed for row clicks and for the task posted by setItems; while it is null, rows get no
     * click listener and setItems posts nothing.
     */
    public SupportHolder listener;
    /**
     * Null disables highlighting; the text is compared case-insensitively and trimmed only when
     * its match position is looked up.
     */
    public String filterText;
    public ArrayList items;
    /**
     * Height in pixels applied to the header row only while useCustomHeight is true.
     */
    public int headerHeight;
    public boolean useCustomHeight;

    public SupportListAdapter() {

        items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int i) {
        return ((FaqItem) items.get(i)).viewType;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The view type read here must match the one given to onCreateViewHolder, otherwise the
        // casts below fail.
        switch (((FaqItem) items.get(position)).viewType) {
            case 0:
                SupportHeaderHolder header = (SupportHeaderHolder) viewHolder;
                break;
            case 1:
                SupportItemHolder item = (SupportItemHolder) viewHolder;

                String title = ((FaqItem) items.get(position)).title;
                TextView textTitle = item.titleText;
                // Example: title "Reset Password" with filterText " pass": the untrimmed " pass"
                // is found in "reset password", the trimmed "pass" is found at index 6, and
                // characters 6 to 10 ("Pass") turn blue. Locale.ENGLISH keeps lowercasing the same
                // on every device locale.
                if (filterText != null && title != null &&
                        StringsKt.contains(title.toLowerCase(Locale.ENGLISH), filterText.toLowerCase(Locale.ENGLISH), false)) {

                    String tempFilterStr = StringsKt.trim(filterText).toString();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);

                    // tempFilterStr 시작점 계산
                    int startIdx = StringsKt.indexOf(title.toLowerCase(Locale.ENGLISH), tempFilterStr.toLowerCase(Locale.ENGLISH), 0, false);
                    Log.d("SupportView", "title:" + title + ", tempFilterStr:" + tempFilterStr);
                    Log.d("SupportView", "indexOf:" + startIdx + " ");

                    // indexOf returns -1 when only the untrimmed text matched, and then the title
                    // is shown without a span.
                    if (startIdx > -1) {
                        try {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE),
                                    startIdx, startIdx + tempFilterStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.getStackTrace();
                        }
                    }
                    textTitle.setText(spannableStringBuilder);

                } else {
                    textTitle.setText(((FaqItem) items.get(position)).title);
                }

                if (listener != null) {
                    // A new listener is made on every bind so that it captures this row's current
                    // position and item.
                    item.layout.setOnClickListener(new SupportItemClickListener(listener, item.layout, position, this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(android.view.ViewGroup recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        ViewHolder holder = null;
        // Only types 0 and 1 create a holder; any other type leaves it null and checkNotNull below
        // throws.
        switch (i) {
            case 0: {
                // Inflating against the parent without attaching it gives the view layout params
                // from the parent, which the height override below relies on.
                View view = inflater.inflate(R.layout.recylerview_support_header, recyclerView, false);
                if (useCustomHeight) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = headerHeight;
                    view.setLayoutParams(layoutParams);
                }
                Intrinsics.checkNotNullExpressionValue(view, "view");
                holder = new SupportHeaderHolder(view);
                break;
            }

            case 1: {
                View view = inflater.inflate(R.layout.recylerview_support_item, recyclerView, false);
                Intrinsics.checkNotNullExpressionValue(view, "view");
                holder = new SupportItemHolder(view);
                break;
            }
        }
        Intrinsics.checkNotNull(holder);
        return holder;
    }

    public final void setItems(ArrayList arrayList) {
        // Keeps a shallow copy, so later changes to the caller's list do not change the rows until
        // setItems is called again.
        items = (ArrayList) arrayList.clone();
        this.notifyDataSetChanged();
        if (items != null && listener != null) {
            // Example: a list holding only the header has size 1, so the flag is true; the flag is
            // false once there are two or more entries.
            boolean z2 = items.size() <= 1;

            SupportViewController supportView = listener.owner;
            // Posted with a 10 ms delay to the controller's handler instead of run here.
            supportView.handler.postDelayed(new SearchModeTask(z2, supportView, 0), 10);
        }
    }
}
