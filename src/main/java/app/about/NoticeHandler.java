/*
 * Drives NoticeFragment through message codes: 1 shows the spin dialog and sends the notice
 * request, 2 renders the fragment's noticeModel, and 3 shows the empty layout. Message 2 falls
 * back to posting 3 when the model is missing or its version is not 9300. Both failure paths
 * therefore end in showEmptyLayout(true), which also hides the spin dialog. The fragment is held
 * through a WeakReference, and messages are ignored once it is gone.
 */
package app.about;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.http.HttpRequestHelper;
import app.popup.DialogManager;
import app.registry.SharedInstanceCache;
import app.response.NoticeResponseData;
import app.util.ViewUtils;
import emm.client.request.NoticeRequest;
import logging.Logger2;

import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;

public final class NoticeHandler extends Handler {

    public final WeakReference fragmentRef;

    public NoticeHandler(NoticeFragment noticeFragment) {
        this.fragmentRef = new WeakReference(noticeFragment);
    }

    @Override
    public final void handleMessage(Message message) {

        // Null once the fragment has been collected; the message is then dropped without logging.
        NoticeFragment noticeFragment = (NoticeFragment) this.fragmentRef.get();

        if (noticeFragment != null) {
            String strMsg = String.valueOf(message);

            Logger2.debug(NoticeHandler.class, false, "handleMessage", "Msg : " + strMsg + " is handled!");
            int what = message.what;

            if (what == 1) {
                DialogManager.getInstance().showSpinDialog(noticeFragment.getActivity());
                // The reply goes to a CallbackDispatcher that holds the fragment, and the tag lets
                // onPause cancel the request.
                HttpRequestHelper.sendRequest((NoticeRequest) HttpRequestHelper.createRequest(7), new CallbackDispatcher(5, noticeFragment), NoticeFragment.noticeTag);
            } else if (what != 2) {
                if (what == 3) {
                    noticeFragment.showEmptyLayout(true);
                }
            } else {

                Logger2.debug(NoticeFragment.class, false, "showNotice", "Start to show notice.");
                // The NOTICE_UPDATED flag is cleared before the model is checked, so it is cleared
                // even when the empty layout ends up shown.
                SharedInstanceCache.getSharedInstance().putBoolean("NOTICE_UPDATED", false);

                if (noticeFragment.noticeModel == null || ((NoticeResponseData) noticeFragment.noticeModel).version != 9300) {
                    Logger2.error(NoticeFragment.class, false, "showNotice", "NoticeData is null or result code is not success.");
                    // The empty layout is posted rather than shown inline, so it runs on a later
                    // pass and onPause can still drop it.
                    noticeFragment.handler.sendEmptyMessage(3);
                } else {
                    noticeFragment.showEmptyLayout(false);
                    // Title and content pass through unescapeHtml; the date is set as received.
                    noticeFragment.titleText.setText(ViewUtils.unescapeHtml(((NoticeResponseData) noticeFragment.noticeModel).title));
                    noticeFragment.contentText.setText(ViewUtils.unescapeHtml(((NoticeResponseData) noticeFragment.noticeModel).content));
                    noticeFragment.dateText.setText(((NoticeResponseData) noticeFragment.noticeModel).date);
                }
            }
        }
    }
}
