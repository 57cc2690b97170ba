/*
 * Runs one deferred UI action on the owning controller, chosen by an action code fixed at
 * construction. The actions are: show a dial-failure toast, reload data, resize the recycler view,
 * enable or disable swipe refresh, post a SupportViewAddTask for the root view group, or focus the
 * header search field and open the keyboard. Each case first checks that the owner is not null.
 */
package app.support;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sort.sentinel.KeyboardUtil;
import sort.sentinel.KeyboardUtilCompanion;

public final class DeferredActionTask implements Runnable {
    /**
     * Codes 2/3 and 6/7 share behaviour; 8 and any unlisted code fall through to the search-field
     * case.
     */
    public final int action;
    public final SupportViewController owner;
    public DeferredActionTask(SupportViewController view, int i) {
        this.action = i;
        owner = view;
    }

    @Override
    public void run() {
        String ownerParam = "this$0";
        switch (this.action) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                StringBuilder sb = new StringBuilder();
                sb.append("failed to dial.");

				// A failure while showing the toast is caught and dropped, so the task never
				// throws from here.
				try
                {
                	Toast.makeText(owner.activity, sb.toString(), Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    	e.getStackTrace();
                }
				break;

            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                owner.getData();
                break;
            case 2:
            case 3:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                int zero = SupportViewController.DEFAULT_VALUE;
                // Codes 2 and 3 both only resize; the local read above has no effect on the
                // result.
                owner.resizeRecyclerView();
                break;
            case 4:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                SwipeRefreshLayout swipeRefreshLayout = owner.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                }
                // The flag is updated even when the refresh layout is null, so later reads still
                // see the requested state.
                owner.refreshEnabled = Boolean.TRUE;
                break;
            case 5:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                SwipeRefreshLayout swipeRefreshLayout2 = owner.swipeRefreshLayout;
                if (swipeRefreshLayout2 != null) {
                    swipeRefreshLayout2.setEnabled(false);
                }
                // Mirrors code 4: disables refresh and records the disabled state, again
                // regardless of a missing layout.
                owner.refreshEnabled = Boolean.FALSE;
                break;
            case 6:
            case 7:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                ViewGroup viewGroup = owner.rootViewGroup;
                // Throws if the root view group is null, so no add task is posted for a missing
                // container.
                kotlin.jvm.internal.Intrinsics.checkNotNull(viewGroup);
                // Posted to the handler rather than run inline, so the add happens in a later
                // handler turn.
                owner.handler.post(new SupportViewAddTask(owner, viewGroup, 4));
                break;
            case 8:
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, ownerParam);
                EditText editText = owner.headerSearchEdit;
                // With no search field nothing happens; otherwise focus is requested before the
                // keyboard is shown for that field.
                if (editText != null) {
                    editText.requestFocus();
                    KeyboardUtil.instance.getClass();
                    KeyboardUtilCompanion.showKeyboard(owner.activity, editText);
                    break;
                }
                break;
        }
    }
}
