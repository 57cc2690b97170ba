/*
 * Handles a click on one support list row by passing the FAQ item bound to that row to the owning
 * SupportViewController. It posts a BackgroundTask onto that controller's handler, so the work
 * runs later on the handler's thread, not inside the click callback.
 */
package app.support3;

import android.view.View;


import app.login.BackgroundTask;
import app.support.SupportHolder;
import app.support.SupportViewController;

import faq.FaqItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SupportItemClickListener implements View.OnClickListener {
    public final SupportHolder holder;
    public final int position;
    public final SupportListAdapter adapter;
    private final FaqItem item;

    public SupportItemClickListener(SupportHolder faq, View v, int position, SupportListAdapter support) {
        holder = faq;
        this.position = position;
        adapter = support;
        // get throws IndexOutOfBoundsException for a position past the list; since setItems swaps
        // in a fresh copy, the listener keeps the item from the list it was bound against.
        item = (FaqItem) support.items.get(position);
    }

    @Override
    public final void onClick(View v) {
        SupportHolder faq = holder;
        // These checks throw NullPointerException if the holder or adapter captured at bind time
        // is null.
        Intrinsics.checkNotNullParameter(faq, "$listenerIt");
        SupportListAdapter support = adapter;
        Intrinsics.checkNotNullParameter(support, "this$0");
        SupportViewController sv = faq.owner;
        ArrayList items = support.items;
        // The item is the one taken from the adapter's list at the position captured
        // when the row was bound.
        sv.handler.post(new BackgroundTask(9, sv, item));
    }
}
