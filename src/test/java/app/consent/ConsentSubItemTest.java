/*
 * Builds a consent item with two required sub-items and binds it through a ConsentItemAdapter into
 * a holder of a RecyclerView. It then clicks the sub-items through the listener of the nested
 * sub-list adapter. The screen's AgreementCallback collects whatever is reported. This shows the
 * parent reaches the screen only after the last sub-item is clicked, and not after the first.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppContextHolder;
import callback.AgreementCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** EULA consent: the item is reported to the screen's listener once all of its sub-items are checked. */
@RunWith(RobolectricTestRunner.class)
public class ConsentSubItemTest {

    @Test
    public void parentReportedWhenEverySubItemChecked() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.appContext = context;
        ConsentItem parent = new ConsentItem("Privacy", "text", true, false);
        parent.getSubItems().add(new ConsentItem("", "a", true, false));
        parent.getSubItems().add(new ConsentItem("", "b", true, false));
        List<ConsentItem> items = new ArrayList<>();
        items.add(parent);
        List<ConsentItem> reported = new ArrayList<>();
        AgreementCallback screen = (position, item) -> reported.add(item);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ConsentItemAdapter adapter = new ConsentItemAdapter(items, screen);
        // Binding position 0 gives the holder its nested subList adapter; the listener taken from
        // it is the one wired to the sub-items, not the screen's callback.
        ConsentItemViewHolder holder = (ConsentItemViewHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        AgreementCallback subListener = ((ConsentItemAdapter) holder.subList.getAdapter()).listener;

        subListener.onItemClicked(0, parent.getSubItems().get(0));
        // With only one of the two sub-items checked, nothing has been reported yet.
        assertTrue(reported.isEmpty());
        subListener.onItemClicked(1, parent.getSubItems().get(1));
        assertEquals(List.of(parent), reported);
    }
}
