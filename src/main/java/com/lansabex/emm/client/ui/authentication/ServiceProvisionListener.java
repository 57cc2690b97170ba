/*
 * Receives the outcome of the provisioning screen's service profile request and either reports a
 * failure or forwards a result to the activity's handler. Failures are sorted into unknown host,
 * invalid argument or other. The first two show an inline error under the URL or port field on
 * unmanaged devices; managed devices and all other errors get a dialog that finishes the activity.
 * A successful reply is parsed twice, once for a result marker and once for the public push
 * setting. The setting is saved, and a message reaches the handler 100 ms later.
 */
package com.lansabex.emm.client.ui.authentication;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.error.ErrorMessages;
import app.model.Record;
import app.popup.DialogManager;
import app.registry.SharedInstanceCache;
import app.response.ServiceProfileRequest;

import com.lansabex.emm.client.lite.R;

import logging.Logger2;
import common.ScrollCallback;
import app.listener.Callback;

import java.io.StringReader;
import java.net.UnknownHostException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ServiceProvisionListener implements Callback, ScrollCallback {

    /**
     * Provisioning screen whose fields, error labels, handler and flags every callback reads or
     * writes.
     */
    public final ServiceProvisionActivity activity;

    public ServiceProvisionListener(ServiceProvisionActivity activity) {
        this.activity = activity;
    }

    // ScrollView를 하단으로 이동
    @Override
    public void onShowScroll(boolean isVisible) {

        ServiceProvisionActivity activity = this.activity;
        // Deferred 500 ms on the activity's handler; mode 0 makes the runnable cast its target
        // back to this listener to reach the scroll layout.
        activity.handler.postDelayed(new ScrollToBottomRunnable(this, isVisible, 0) ,500);
    }

    /**
     * Only e.getCause() is inspected, so the wrapped exception decides the branch; an exception
     * without a matching cause takes the generic branch.
     */
    @Override
    public void onFailure(Exception e) {

        // mServiceProvisionListener에서 실패시 동작
        boolean isClose = false;

        int currentState = ServiceProvisionActivity.INITIAL_STATE;

        ServiceProvisionActivity activity = this.activity;
        // Restores the input form first in every case, even when a closing dialog follows.
        activity.showProvisionForm();

        String errorMessage;

        if (e.getCause() instanceof UnknownHostException) { // 없는 도메인 주소 입력시

            errorMessage = activity.getString(R.string.server_not_found_error);

            // On managed devices the message goes to the closing dialog. Otherwise the summary
            // texts are cleared, the URL field is underlined and the message appears beneath it.
            if (activity.isManaged) {
                isClose = true;
            } else {

                activity.clearSummaryTexts();
                activity.serverUrlEdit.setUnderline(true);
                activity.serverErrorText.setVisibility(View.VISIBLE);
                activity.serverErrorText.setText(errorMessage);
            }

            Logger2.e(ServiceProvisionActivity.class, false, "mServiceProvisionListener - onResponse", "ErrorMessage : " + errorMessage);

        } else if (e.getCause() instanceof IllegalArgumentException) { // URL
            // 정보
            // 오류시

            errorMessage = activity.getString(R.string.server_port_error);

            if (activity.isManaged) {
                isClose = true;
            } else {

                activity.clearSummaryTexts();
                activity.serverPortEdit.setUnderline(true);
                activity.serverErrorText.setVisibility(View.VISIBLE);
                activity.serverErrorText.setText(errorMessage);
            }
            Logger2.e(ServiceProvisionActivity.class, false, "mServiceProvisionListener - onResponse", "ErrorMessage : " + errorMessage);

        } else { // 이외의 에러

            // Error code 1001 is resolved to text by ErrorMessages; this branch always closes.
            errorMessage = ErrorMessages.getErrorMessage(activity, 1001);
            isClose = true;
            Logger2.e(ServiceProvisionActivity.class, false, "mServiceProvisionListener - onResponse", "ErrorMessage : " + errorMessage);
        }

        // The dialog text is the message, a newline and the custom network issue string; if that
        // resource is missing, only the message is shown. Its button uses finish index 1.
        if (isClose) {

            String errorMessageForMdm = errorMessage;

            try {
                errorMessageForMdm += "\n" + activity.getResources().getString(R.string.custom_network_issue);
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

            // 오류 발생시 Alert 처리
            DialogManager.getInstance().showCloseServiceErrorDialog(activity.getSupportFragmentManager(), errorMessageForMdm, new FinishOnClickListener(this, 1));
        }
    }

    /**
     * Parses the XML reply and posts a message: what 1 with the label when the marker is 2001,
     * otherwise what 2 with the marker in arg1. Markers are 2001 for a service profile, 2000 for a
     * EULA, 2007 for a security level, 2005 for F230, 2003 for F210, 2004 for F220, 2006 for F100
     * and 1002 for other failure codes. 2002 is set when parsing runs to the end or throws with
     * the return-code flag clear.
     */
    @Override
    public void onResponse(final String response) {

        ServiceProfileRequest serviceProfileRequest = new ServiceProfileRequest();
        Record resultObject = new Record();

        // Default label, replaced by the text of the element that ends parsing, or by the whole
        // response for a service profile.
        String resultCode = "F100";

        // 결과를 찾으면 결과 코드 검사 없이 종료
        resultParsing:
        {
            // Declared outside the try so the check after the loop can read it; it holds its value
            // from the moment the loop ended or threw.
            boolean flag_return_code = false;

            try {
                XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserCreator.newPullParser();
                // A null response makes the StringReader constructor throw NullPointerException,
                // which the catch logs. The marker then becomes 2002 and the message is what 2,
                // arg1 2002.
                parser.setInput(new StringReader(response));

                int parserEvent = parser.getEventType();
                // Each flag means the parser is inside the named element; the first TEXT event
                // seen while one is set decides the branch, whatever its content.
                boolean flag_tenant_id = false;
                boolean flag_service_profile = false;
                boolean flag_eula = false;
                boolean flag_security_level = false;

                while (parserEvent != XmlPullParser.END_DOCUMENT) {

                    String tag=null;
                    switch (parserEvent) {
                        case XmlPullParser.START_TAG:

                            tag = parser.getName();
                            if (tag.compareToIgnoreCase("sds:returnCode") == 0) {
                                flag_return_code = true;
                            } else if (tag.compareToIgnoreCase("sds:tenantID") == 0) {
                                flag_tenant_id = true;
                            } else if (tag.compareToIgnoreCase("sds:serviceProfile") == 0) {
                                flag_service_profile = true;
                            } else if (tag.compareToIgnoreCase("sds:eula") == 0) {
                                flag_eula = true;
                            } else if (tag.compareToIgnoreCase("sds:securityLevel") == 0) {
                                flag_security_level = true;
                            }

                            break;

                        // Only one flag is cleared per end tag, checked in the order service
                        // profile, tenant ID, return code, security level. The EULA flag is not
                        // cleared here, since its text ends parsing.
                        case XmlPullParser.END_TAG:

                            // 각 Tag 종료 체크시 처리
                            if (flag_service_profile) {

                                flag_service_profile = false;

                            } else if (flag_tenant_id) {

                                flag_tenant_id = false;

                            } else if (flag_return_code) {

                                flag_return_code = false;

                            } else if (flag_security_level) {

                                flag_security_level = false;
                            }

                            break;

                        case XmlPullParser.TEXT:

                            // Checks run in a fixed priority: service profile, then EULA, return
                            // code and security level, so if several flags are set the first one
                            // wins.
                            if (flag_service_profile) {

                                // The label carries the whole XML response, not the element text;
                                // the handler receives it as msg.obj.
                                resultCode = response;
                                resultObject.version = 2001;
                                resultObject.label = resultCode;
                                break resultParsing;

                            } else if (flag_eula) {
                                Logger2.trace(ServiceProfileRequest.class, true,"Found EULA");
                                resultCode = parser.getText();
                                resultObject.version = 2000;
                                resultObject.label = resultCode;
                                break resultParsing;

                            } else if (flag_return_code) {

                                String str_code = parser.getText();

                                // G000 only records the code and keeps parsing, so a later service
                                // profile, EULA or security level element still decides the
                                // result.
                                if ("G000".equals(str_code)) { // 성공
                                    Logger2.success(ServiceProfileRequest.class, "Result : success");
                                    resultCode = parser.getText();

                                } else { // 실패

                                    if ("F230".equals(parser.getText())) // 라이센스 기간이 최대를 넘은 경우
                                    {
                                        Logger2.d(ServiceProfileRequest.class, true, "Result: " + parser.getText() + ", License expired");
                                        resultCode = parser.getText();
                                        resultObject.version = 2005;
                                        resultObject.label = resultCode;
                                        break resultParsing;

                                    } else if ("F210".equals(parser.getText())) { // 테넌시가 틀리는 경우
                                        Logger2.d(ServiceProfileRequest.class, true, "Result: " + parser.getText() + ", Tenant ID does not exist");
                                        resultCode = parser.getText();
                                        resultObject.version = 2003;
                                        resultObject.label = resultCode;
                                        break resultParsing;

                                    } else {
                                        if ("F220".equals(parser.getText())) {
                                            Logger2.d(ServiceProfileRequest.class, true, "Result: " + parser.getText() + ", Agreement is required");
                                            resultCode = parser.getText();
                                            resultObject.version = 2004;
                                            resultObject.label = resultCode;
                                            break resultParsing;

                                        } else {
                                            // In this branch and the catch-all, the label is
                                            // resultCode as it stood, not the received text: F100
                                            // by default, or G000 if an earlier return code
                                            // succeeded.
                                            if ("F100".equals(parser.getText())) {

                                                Logger2.d(ServiceProfileRequest.class, true, "Result: " + parser.getText());
                                                resultObject.version = 2006;
                                                resultObject.label = resultCode;
                                                break resultParsing;

                                            } else { // 기타 상황(실패)

                                                Logger2.d(ServiceProfileRequest.class, true, "Result: " + parser.getText());
                                                resultObject.version = 1002;
                                                resultObject.label = resultCode;
                                                break resultParsing;
                                            }
                                        }
                                    }
                                }
                            } else if (flag_security_level) {

                                Logger2.trace(ServiceProfileRequest.class, true, "Found Security level");
                                resultCode = parser.getText();
                                resultObject.version = 2007;
                                resultObject.label = resultCode;
                                break resultParsing;
                            }

                            break;

                        default:
                            break;
                    }

                    parserEvent = parser.next();
                }

            } catch (Exception e) {
                // Parse errors are only logged and the code after the try still runs, keeping
                // whatever marker was set before the failure.
                Logger2.d(ServiceProfileRequest.class, true, Log.getStackTraceString(e));
            }

            // 결과 코드가 없는 경우 추가
            if (!flag_return_code) {
                Logger2.d(ServiceProfileRequest.class, true, "No result code");
                // Never reached after a labeled break; it depends on the flag's value when the
                // loop stopped, and an end tag can clear it.
                resultObject.version = 2002;
            }
            // Overwrites the label with resultCode; every labeled break skips this line.
            resultObject.label = resultCode;
        }

        // EMM push 사용유무 설정
        boolean isPublicPush;
        // Second, separate pass over the same response, looking only for sds:publicPush.
        publicPushParsing:
        {
            try {
                XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserCreator.newPullParser();
                parser.setInput(new StringReader(response));

                int parserEvent = parser.getEventType();
                boolean flag_public_push = false;

                while (parserEvent != XmlPullParser.END_DOCUMENT) {
                    switch (parserEvent) {
                        case XmlPullParser.START_TAG:

                            if ("sds:publicPush".compareToIgnoreCase(parser.getName()) == 0) {
                                flag_public_push = true;
                            }

                            break;

                        case XmlPullParser.TEXT:

                            if (flag_public_push) {
                                // Case-insensitive: TRUE or true gives true, any other text gives
                                // false. The break skips the default assignment below.
                                isPublicPush = "TRUE".equalsIgnoreCase(parser.getText());
                                break publicPushParsing;
                            }

                            break;

                        default:
                            break;
                    }

                    parserEvent = parser.next();
                }

            } catch (Exception e) {
                Logger2.d(ServiceProfileRequest.class, true, Log.getStackTraceString(e));
            }
            // 태그가 없거나 파싱 오류시 EMM push 미사용
            isPublicPush = true;
        }

        ServiceProvisionActivity activity = this.activity;
        // Public push on means EMM push off. A publicPush of FALSE enables EMM push, while TRUE, a
        // missing tag or a parse error disables it.
        activity.isEmmPushEnabled = !isPublicPush;

        // Also stored in the shared cache under IS_EMM_PUSH, besides the activity field.
        SharedInstanceCache.getSharedInstance().putBoolean("IS_EMM_PUSH", activity.isEmmPushEnabled);

        // i and j hold the same marker; j is used only for logging.
        int i = resultObject.version;
        int j = resultObject.version;
        boolean flag = activity.isEmmPushEnabled;
        Logger2.verbose(ServiceProvisionActivity.class, false, "mServiceProvisionListener - onResponse", "ResultCode : " + j + ", isSDSPushUse : " + flag);

        ServiceProvisionActivity activity2 = this.activity;
        Handler handler = activity2.handler;
        Message msg = handler.obtainMessage();

        // For example, a reply with a serviceProfile element gives what 1 with obj set to the
        // whole response. A reply whose return code is F210 gives what 2 with arg1 2003.
        if (2001 == i) {
            msg.what = 1;
            msg.obj = resultObject.label;

        } else {
            msg.what = 2;
            msg.arg1 = i;
        }

        // Delivered 100 ms later through the activity's handler, which reads what, obj and arg1.
        handler.sendMessageDelayed(msg, 100L);
    }

    /**
     * String form of a network error, sorted by searching the text for exception class names. It
     * otherwise follows onFailure, but logs nothing and uses finish index 0.
     */
    @Override
    public void onError(String error) {

        int currentState = ServiceProvisionActivity.INITIAL_STATE;

        ServiceProvisionActivity activity = this.activity;
        activity.showProvisionForm();

        String errorMessage;
        boolean isClose = false;

        // True only if the error string contains this class name.
        if (error.contains("java.net.UnknownHostException")) { // 없는 도메인 주소 입력시

            errorMessage = activity.getString(R.string.server_not_found_error);

            if (activity.isManaged) {
                isClose = true;

            } else {

                activity.clearSummaryTexts();
                activity.serverUrlEdit.setUnderline(true);
                activity.serverErrorText.setVisibility(View.VISIBLE);
                activity.serverErrorText.setText(errorMessage);
            }

        } else {

            if (error.contains("java.lang.IllegalArgumentException")) { // URL 정보 오류시

                errorMessage = activity.getString(R.string.server_port_error);

                if (activity.isManaged) {
                    isClose = true;

                } else {

                    activity.clearSummaryTexts();
                    activity.serverPortEdit.setUnderline(true);
                    activity.serverErrorText.setVisibility(View.VISIBLE);
                    activity.serverErrorText.setText(errorMessage);
                }

            } else { // 이외의 에러

                isClose = true;
                errorMessage = ErrorMessages.getErrorMessage(activity, 1001);
            }
        }

        if (isClose) {

            String errorMessageForMdm = errorMessage;

            try {
                errorMessageForMdm += "\n" + activity.getResources().getString(R.string.custom_network_issue);

            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

            // 오류 발생시 Alert 처리
            DialogManager.getInstance().showCloseServiceErrorDialog(activity.getSupportFragmentManager(), errorMessageForMdm, new FinishOnClickListener(this, 0));
        }
    }
}
