/*
 * Handles a command sent from the work profile. While the agent reports its data write as not
 * completed, a RequestLoginData command has its JSON message stored as SSO data, provisioning and
 * account keys are cleared, and the splash flow restarts in a fresh task. Every launch ends in
 * finish().
 */
package com.lansabex.emm.client.support.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lansabex.emm.client.ui.SplashActivity;
import com.lansabex.emm.emmagent.core.support.knox.KnoxCreationDataEntity;

import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.DeviceInfo;

/**
 * 업무프로파일에서 개인영역에 전달되는 인텐트를 받는 액티비티
 */
public class ManagedProfileCrossCommandActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String commandCode = getIntent().getStringExtra("com.lansabex.emm.emmagent.intent.extra.COMMAND_CODE");
        String message = getIntent().getStringExtra("com.lansabex.emm.emmagent.intent.extra.MESSAGE");
        // commandCode - RequestLoginData, message - {...}
        Logger2.debug(getClass(), false, "onCreate", "commandCode : " + commandCode + ", message : " + message +
                ", AgentServiceWrapper.isWriteDataCompleted() : " + ManagerRegistry.getAgentManager().isWriteDataCompleted() +
                ", isInKnox : " + DeviceInfo.isSecondaryUser());
        // Once the write is reported complete, every command is ignored and the activity only
        // finishes.
        if (!ManagerRegistry.getAgentManager().isWriteDataCompleted()) {
            if ("RequestLoginData".equals(commandCode)) {
                // The message is parsed as JSON into the entity type. The save result is only
                // logged, so a failed save still leads to the restart below.
                KnoxCreationDataEntity knoxCreationDataEntity = new Gson().fromJson(message, KnoxCreationDataEntity.class);
                boolean result = ManagerRegistry.getSsoLoginHandler().saveSsoData(knoxCreationDataEntity);
                Logger2.debug(getClass(), false, "onCreate", "Setting SSO result : " + result);

                // Deletion and key reset share one try, so a failing delete skips the key reset
                // but never stops the restart below.
                try {
                    SharedInstanceCache.getSharedInstance().deleteFile("provision.dat");
                    ManagerRegistry.getAccountStore().clearAndRestoreKeys(null);
                } catch (Exception e) {
                    Logger2.error(getClass(), false, "onCreate", Log.getStackTraceString(e));
                }

                // 인증과정을 수행하기 위해, SplashActivity 로 이동한다.
                Intent toSplashActivity = new Intent(getApplicationContext(), SplashActivity.class);
                // Starting from the application context needs NEW_TASK, and CLEAR_TASK drops any
                // existing task so the splash starts on its own.
                toSplashActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(toSplashActivity);
            }
        }

        finish();
    }
}
