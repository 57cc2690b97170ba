/*
 * Consumes every long click by returning true, so no further long-press handling runs on the view.
 */
package app.drawer;

import android.view.View;

import com.lansabex.emm.client.ui.home.menu.WebViewActivity;

public final class SuppressLongClickListener implements View.OnLongClickListener {
    public SuppressLongClickListener() {
    }

    public final boolean onLongClick(View view) {
        int defaultCode = WebViewActivity.defaultCode;
        return true;
    }
}
