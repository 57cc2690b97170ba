/*
 * Runnable that DrawerMenuFragment posts for its request-out button. Action 1 shows the "request
 * sent" toast and action 0 shows the "too fast" toast. Any other action value, 2 in the fragment,
 * clears requestOutInProgress and so allows the next request.
 */
package app.drawer;

import android.widget.Toast;

import com.lansabex.emm.client.lite.R;

public final class RequestOutFeedback implements Runnable {
    public final int action;
    public final DrawerMenuFragment fragment;

    public RequestOutFeedback(final DrawerMenuFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final void run() {
        switch (this.action) {
            default: {
                // Runs after the 3000 ms delay and only clears the flag.
                fragment.requestOutInProgress = false;
                break;
            }
            case 1: {
                // Both toast branches read the fragment's activity when they run, so the fragment
                // must still be attached at that moment.
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.request_drawer_menu_request_out), Toast.LENGTH_SHORT).show();
                break;
            }
            case 0: {
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.too_fast_request_drawer_menu_request_out), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
