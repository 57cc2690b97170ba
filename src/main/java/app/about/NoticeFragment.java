/*
 * Displays a single notice. On resume the fragment posts message 1 to its own NoticeHandler, which
 * shows a spin dialog and sends the notice request under noticeTag. The handler later fills the
 * title, date and content views from noticeModel, or shows the empty layout instead. The handler
 * holds the fragment only weakly, and it reads and writes the view fields this fragment sets in
 * onCreateView. onPause drops queued handler messages and cancels requests under the tag, and
 * onResume starts the load over, so each return to the screen reloads the notice.
 */
package app.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.http.HttpRequestHelper;
import app.popup.DialogManager;
import app.response.NoticeResponseData;
import emm.client.request.NoticeRequest;

import com.lansabex.emm.client.lite.R;

public class NoticeFragment extends Fragment {

    /**
     * Used both when NoticeHandler sends the request and when onPause cancels it; the two must use
     * the same value for the cancel to match.
     */
    public static final String noticeTag = NoticeRequest.class.getName();
    public final NoticeHandler handler;
    /**
     * Response that the handler renders on message 2; a null value, or a version other than 9300,
     * makes it show the empty layout.
     */
    public NoticeResponseData noticeModel;
    public RelativeLayout emptyLayout;
    public LinearLayout contentLayout;
    public View rootView;
    public TextView titleText;
    public TextView dateText;
    public TextView contentText;


    public NoticeFragment() {
        this.handler = new NoticeHandler(this);
    }

    /**
     * Hides the spin dialog and shows either the empty layout or the notice content.
     */
    public final void showEmptyLayout(boolean empty) {
        DialogManager.getInstance().hideSpinDialog();

        // Both branches set both layouts, so exactly one of them is visible afterwards.
        if (empty) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_notice, container, false);
        this.emptyLayout = this.rootView.findViewById(R.id.notice_empty_layout);
        this.contentLayout = this.rootView.findViewById(R.id.notice_content_area_layout);
        this.titleText = this.rootView.findViewById(R.id.notice_title_text);
        this.dateText = this.rootView.findViewById(R.id.notice_date_text);
        this.contentText = this.rootView.findViewById(R.id.notice_content_text);
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.titleText = null;
        this.dateText = null;
        this.contentText = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Removing all queued messages keeps a pending render or empty-layout message from running
        // against a paused screen.
        this.handler.removeCallbacksAndMessages(null);
        HttpRequestHelper.cancelRequests(noticeTag);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Posting rather than calling directly lets the request start on the handler's own message
        // loop.
        this.handler.sendEmptyMessage(1);
    }

}
