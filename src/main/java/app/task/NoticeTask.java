/*
 * Background task that either requests the notice from the server or shows the cached one on the
 * given main activity. A new request is made when force is set or when at least 600 seconds have
 * passed since the stored last request time. Otherwise the cached notice XML is shown only if it
 * is marked updated and not empty. Nothing happens while un-enrollment is in progress.
 */
package app.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import app.response.NoticeXmlParser;
import app.response.NoticeResponseData;

import emm.client.request.NoticeRequest;

import agent.EmmPolicyCache;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import app.http.HttpRequestHelper;

import app.callbacks.MultiCallback;

import app.util.DeviceInfo;

import logging.Logger2;

public final class NoticeTask extends AsyncTask<EMMClientMainActivity, Void, Void> {
    public static final String TAG = NoticeTask.class.getName() + NoticeRequest.class.getName();
    public final boolean force;

    public NoticeTask(boolean force) {
        this.force = force;
    }

    @Override
    public final Void doInBackground(EMMClientMainActivity... context) {
        // execute must receive at least one activity. With none, indexing element 0 throws.
        EMMClientMainActivity mainActivity = context[0];
        EmmPolicyCache emmPolicyCache = (EmmPolicyCache) ManagerRegistry.getAgentManager();
        emmPolicyCache.getClass();
        if (EmmPolicyCache.unenrollActionReceived) {
            Logger2.e(NoticeTask.class, false, "requestNotice", "Un-enrollment in progress, so do not need to request notice");
        } else {
            if (this.force || isNoticeRequestTimeoutExpired()) {
                Logger2.trace(NoticeTask.class, false, "requestNotice", "Start to request notice.");
                NoticeRequest noticeRequest = (NoticeRequest) HttpRequestHelper.createRequest(7);
                // Code 22 and the activity are handed to the callback together with this task.
                MultiCallback helpCallback = new MultiCallback(this, mainActivity, 22);
                HttpRequestHelper.sendRequest(noticeRequest, helpCallback, TAG);
            } else {
                // Show the cached notice instead of requesting it again
                boolean isNoticeUpdated = SharedInstanceCache.getSharedInstance().getBoolean("NOTICE_UPDATED");
                String noticeXml = SharedInstanceCache.getSharedInstance().getString("NOTICE_DATA");
                // Both the updated flag and non-empty XML are required, so a stale or empty cache
                // shows nothing.
                if (isNoticeUpdated && !TextUtils.isEmpty(noticeXml)) {
                    NoticeXmlParser parser = new NoticeXmlParser();
                    NoticeResponseData noticeData = NoticeXmlParser.parseNotice(noticeXml);
                    mainActivity.showNoticePopup(noticeData.title, noticeData.date, noticeData.content);
                }
            }
        }
        return null;
    }

    private static boolean isNoticeRequestTimeoutExpired() {
        try {
            int expired;
            long lastRequest = SharedInstanceCache.getSharedInstance().prefs.getLong("LAST_NOTICE_REQUEST", -1);
            // Elapsed whole seconds. Example: a request 300000 ms ago gives 300, which is below
            // 600 and not expired.
            int passed = (int) ((System.currentTimeMillis() - lastRequest) / 1000);
            // The secondary-user flag is only logged and does not affect the result.
            boolean isSecondaryUser = DeviceInfo.isSecondaryUser();
            Logger2.info(NoticeTask.class, false, "isNoticeRequestTimeoutExpired", "Is in Knox? : " + isSecondaryUser + ", " + passed + " secs passed from last request.");
            // With no stored time, lastRequest is -1, so the elapsed time counts from the epoch
            // and passes the 600-second threshold.
            if (passed >= 600) {
                expired = 1;
            } else {
                expired = 0;
            }
            if (expired != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.e(NoticeTask.class, false, "isNoticeRequestTimeoutExpired", Log.getStackTraceString(e));
            // On error this reports not expired, so the caller falls back to the cached notice.
            return false;
        }
    }
}
