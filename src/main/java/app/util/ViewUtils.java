/*
 * Small view helpers: replacing four HTML entities, hiding or showing the soft keyboard, sizing a
 * ListView to fit all of its rows, and posting a dispatch runnable to a ClientEditText.
 * hideKeyboard wraps hideSoftKeyboard, and showKeyboard focuses the view before handing it to
 * KeyboardUtilCompanion.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ListView;

import com.lansabex.emm.client.core.common.ClientEditText;

import app.callbacks.DispatchRunnable;

import logging.Logger2;
import sort.sentinel.KeyboardUtilCompanion;

public final class ViewUtils {

    public static String unescapeHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            // replaceAll takes a regex, but these entity strings contain no special characters, so
            // they match literally.
            html = html.replaceAll("&lt;", "<");
            html = html.replaceAll("&gt;", ">");
            html = html.replaceAll("&apos;", "'");
            html = html.replaceAll("&quot;", "\"");
        }
        return html;
    }

    public static void hideSoftKeyboard(Context mContext,View view) {
        final InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            // Any exception, including one from a null manager or view, is logged instead of
            // thrown.
            mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Logger2.logRaw(stackTrace);
        }
    }

    public static void fitListViewHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        // Dividers are only counted between items, so an empty list gets height 0
        for (int i = 0, end = adapter.getCount(), divider = listView.getDividerHeight(); i < end; i++) {
            // A null convertView makes the adapter create a fresh view each time, measured without
            // limits to get its natural height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
            if (i < end - 1) {
                totalHeight += divider;
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For three 100 px rows and a 2 px divider the height becomes 304 px.
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void postToEditText(Context mContext, ClientEditText etEditText){
        if(etEditText != null){
            // The runnable runs later on the UI thread through the view's message queue.
            etEditText.post(new DispatchRunnable(etEditText,mContext,7));
        }
    }

    public static void hideKeyboard(Context mContext, View view) {
        hideSoftKeyboard(mContext, view);
    }

    /** Gives the view the focus and shows the soft keyboard for it. */
    public static void showKeyboard(Context mContext, View view) {
        view.requestFocus();
        KeyboardUtilCompanion.showKeyboard(mContext, view);
    }
}
