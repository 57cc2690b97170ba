/*
 * Handles the consent screen's events: toggling one agreement item, and the outcome of the request
 * that agrees to the EULA. A click flips the checked state of an item that needs consent and
 * refreshes that row. It then schedules a deferred action 50 ms later on the main thread. Each
 * request outcome first cancels requests still queued under the activity's request tag and calls
 * the activity's main-looper hook. Only a response that leaves the version marker at 2008, which
 * the G000 return code sets, moves to the next activity; every other path shows the unknown error.
 */
package com.lansabex.emm.client.ui.authentication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.StringReader;

import app.auth.DeferredAction;
import app.consent.ConsentItem;
import app.model.Record;
import emm.client.request.EulaRequest;

import logging.Logger2;
import app.http.HttpRequestHelper;
import app.listener.Callback;
import callback.AgreementCallback;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class EulaAgreementListener implements AgreementCallback, Callback {

    /**
     * Activity whose items list, adapter and navigation all three callbacks act on.
     */
    public final EulaActivity activity;

    public EulaAgreementListener(EulaActivity activity) {
        this.activity = activity;
    }

    /* 약관별 동의 체크 이벤트 */
    @Override
    public void onItemClicked(int item_position, ConsentItem item) {

        EulaActivity activity = this.activity;
        // item_position indexes activity.items and must be in range. An item that doesn't need
        // consent keeps its state, but the deferred action below is still scheduled.
        ConsentItem cItem = (ConsentItem) activity.items.get(item_position);

        if (cItem.isNeedToConsent()) {

            cItem.setChecked(!cItem.isChecked());

            // Refreshes only this row, passing the item as the change payload.
            activity.adapter.notifyItemChanged(item_position, cItem);
        }

        // Posted on the main looper after every click, whether or not the item's state changed.
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(3,this) ,50);
    }

    /**
     * Exception path of the agree request: logs the full stack trace, drops the queued request and
     * shows the generic error.
     */
    @Override
    public void onFailure(Exception e) {

        String error = Log.getStackTraceString(e);
        Logger2.e(EulaActivity.class, false, "onError", "Request to agree EULA is failed.\n" + error);

        HttpRequestHelper.cancelRequest(EulaActivity.REQUEST_TAG);

        EulaActivity activity = this.activity;
        EulaActivity.postOnMainLooper(activity);
        EulaActivity.showUnknownError(activity);
    }

    /* EULA 동의 결과 처리 */
    @Override
    public void onResponse(final String response) {

        // Looks for text inside sds:returnCode and maps it to a version marker: G000 gives 2008,
        // F210 gives 2003, F220 gives 2004, F230 gives 2005 and any other code gives 1002. Every
        // non-G000 code ends parsing at once.
        Logger2.info(EulaActivity.class, false, "onResponse", "Received the agree EULA of response.");
        // Set on a returnCode start tag and cleared on the next end tag, so only text directly
        // inside that element is examined.
        boolean flag_return_code = false;

        HttpRequestHelper.cancelRequest(EulaActivity.REQUEST_TAG);

        EulaActivity activity = this.activity;
        EulaActivity.postOnMainLooper(activity);

        // A null response skips parsing and goes straight to the unknown-error display.
        if (response != null) {

            EulaRequest eulaRequest = new EulaRequest();

            Record resultObject = new Record();

            // Label used by the catch-all failure branch; nothing in the loop changes it except
            // the G000 branch.
            String resultCode = "F100";

            try {

                XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserCreator.newPullParser();
                parser.setInput(new StringReader(response));
                int parserEvent = parser.getEventType();

                // 실패 결과 코드를 받으면 파싱 종료
                parseLoop:
                while (parserEvent != XmlPullParser.END_DOCUMENT) {

                    switch (parserEvent) {

                        case XmlPullParser.START_TAG:

                            if (parser.getName().compareToIgnoreCase("sds:returnCode") == 0) {
                                flag_return_code = true;
                            }

                            break;

                        case XmlPullParser.END_TAG:

                            if (flag_return_code) {
                                flag_return_code = false;
                            }

                            break;

                        case XmlPullParser.TEXT:

                            // For example, a reply whose return code is F220 sets version 2004 and
                            // label F220, stops parsing, and then shows the unknown error, since
                            // 2004 is not 2008.
                            if (flag_return_code) {

                                String str_code = parser.getText();

                                if ("G000".equals(str_code)) { // 성공
                                    resultCode = parser.getText();
                                    Logger2.success(EulaRequest.class, "ResultCode : G000(Success)");
                                    resultObject.version = 2008;
                                } else {

                                    if ("F210".equals(parser.getText())) { // 테넌시가 틀리는 경우
                                        Logger2.d(EulaRequest.class, true, "Result: " + parser.getText() + ", Tenant ID does not exist");
                                        resultObject.version = 2003;
                                        resultObject.label = parser.getText();
                                        break parseLoop;

                                    } else {

                                        if ("F220".equals(parser.getText()))
                                        {
                                            Logger2.d(EulaRequest.class, true, "Result: " + parser.getText() + ", Agreement is required");
                                            resultObject.version = 2004;
                                            resultObject.label = parser.getText();
                                            break parseLoop;

                                        } else if ("F230".equals(parser.getText())) // 라이센스 기간이 최대를 넘은 경우
                                        {
                                            Logger2.d(EulaRequest.class, true, "Result: " + parser.getText() + ", License expired");
                                            resultObject.version = 2005;
                                            resultObject.label = parser.getText();
                                            break parseLoop;
                                        }
                                        else { // 기타 상황(실패)
                                            Logger2.d(EulaRequest.class, true, "Result: " + parser.getText());
                                            resultObject.version = 1002;
                                            resultObject.label = resultCode;
                                            break parseLoop;
                                        }
                                    }
                                }
                            }

                            break;

                        default:
                            break;
                    }

                    parserEvent = parser.next();
                }

            } catch (Exception ex) {
                // Parse failures are only logged; whatever marker was set before the failure still
                // decides the outcome below.
                Logger2.d(EulaRequest.class, true, Log.getStackTraceString(ex));

            }

            // Holds 2008 only if the G000 branch ran and no later return code replaced the marker.
            if (resultObject.version == 2008) {
                activity.moveToNextActivity();

                return;
            }
        }
        // Reached for a null response, for any code other than G000, and when no return code was
        // parsed.
        EulaActivity.showUnknownError(activity);
    }

    /* EULA 네트워크 오류 처리 */
    @Override
    public void onError(String error) {

        // Error reported as a string. Handled like onFailure, but logs the given text instead of a
        // stack trace.
        Logger2.e(EulaActivity.class, false, "onError", "Request to agree EULA is failed.\n" + error);

        HttpRequestHelper.cancelRequest(EulaActivity.REQUEST_TAG);

        EulaActivity activity = this.activity;
        EulaActivity.postOnMainLooper(activity);
        EulaActivity.showUnknownError(activity);
    }
}
