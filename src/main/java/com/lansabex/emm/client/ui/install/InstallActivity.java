/*
 * Installs the packages listed in the shared ManagedAppSync one at a time, shows progress, and
 * ends with RESULT_OK or an error dialog. onCreate makes sure storage write permission is held
 * where API 23+ requires it, then sends message 1 to the handler. Each download runs as a
 * DownloadTask stored in ManagedAppSync.actionHandler. installApk launches the system installer
 * with request code 100, and onActivityResult then checks the package at apkIndex and either moves
 * to the next entry, retries from the temp APK, or gives up. The handler, the app list and the
 * download task are shared state that onDestroy tears down.
 */
package com.lansabex.emm.client.ui.install;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import emm.receiver.ToolbarBaseActivity;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.CallbackDispatcher;

import logging.Logger2;
import common.ToastHelper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.download.DownloadTask;
import app.download.ManagedAppSync;

import install.InstallDownloadTask;
import install.InstallHandler;


import app.popup.AlertDialogFragment;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import app.ui.ServiceCallback;

import app.util.AppContextHolder;
import app.util.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Implements OnClickListener so the dialog's cancel button, handled in onClick, can close the
 * activity.
 */
public class InstallActivity extends ToolbarBaseActivity implements View.OnClickListener {

	public static final int NONE = 0;

	public TextView progressText = null;
	public String title;
	public String message;
	public AlertDialogFragment dialog;
	public final InstallHandler handler = new InstallHandler(this);
	public int apkIndex = 0;	//설치해야 하는 App의 Package List의 Index

	public int counter = NONE;

	//APK 설치 재시도 횟수
	public int retryCount = 2;

	/**
	 * Built with mode 0. onDestroy interrupts it only if it is still alive, then drops the
	 * reference.
	 */
	public Thread workerThread = new Thread(new InstallDownloadTask(this, 0));

	public final ServiceCallback taskCallback = new ServiceCallback(NONE + 6, this);

	/**
	 * startDownload installs this as ManagedAppSync.authenticationView, so the shared sync object
	 * holds a callback bound to this activity.
	 */
	public final CallbackDispatcher permissionTaskCallback = new CallbackDispatcher(NONE + 7, this);

	/**
	 * Points the shared ManagedAppSync at this activity and starts a fresh DownloadTask for
	 * appName, cancelling any earlier task first. A new instance is built on both paths because an
	 * AsyncTask can execute only once.
	 */
	public static void startDownload(final InstallActivity activity, final String appName) {
		((ManagedAppSync) ManagerRegistry.getManagedAppSync()).authenticationView = activity.permissionTaskCallback;
		final ManagedAppSync managedAppSync = (ManagedAppSync) ManagerRegistry.getManagedAppSync();
		managedAppSync.context = activity;
		final AsyncTask actionHandler = managedAppSync.actionHandler;
		if (actionHandler == null) {
			managedAppSync.actionHandler = new DownloadTask(managedAppSync, managedAppSync.context);
		} else {
			actionHandler.cancel(true);
			managedAppSync.actionHandler = new DownloadTask(managedAppSync, managedAppSync.context);
		}
		managedAppSync.actionHandler.execute(new String[]{appName});
	}

	/**
	 * Shows only the progress area with its start text and hides the provisioning layout, then
	 * starts the install flow either at once or after the permission prompt.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_provision);

		RelativeLayout provisionLayout = (RelativeLayout) findViewById(R.id.provision_layout);
		provisionLayout.setVisibility(View.GONE);

		progressText = (TextView) findViewById(R.id.login_progressText);
		progressText.setText(getString(R.string.install_emm_packages_start));

		RelativeLayout loginProgressbar = (RelativeLayout) findViewById(R.id.login_progressbar);
		loginProgressbar.setVisibility(View.VISIBLE);

		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setHomeButtonEnabled(false);
		}

		// Below API 23, permissions are granted at install time, so the handler is signalled
		// directly. On 23+, a missing grant defers that step to onRequestPermissionsResult with
		// request code 259.
		if ((Build.VERSION.SDK_INT >= 23)) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 259);
			} else
				handler.sendEmptyMessage(1);
		} else
			handler.sendEmptyMessage(1);

	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger2.debug(InstallActivity.class, false, "onActivityResult", "RequestCode : " + requestCode + ", ResultCode : " + resultCode);

		if (100 == requestCode) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Success is judged by whether the package is now installed, not by resultCode, so a
			// RESULT_CANCELED from the installer still counts if the package is present.
			if (PackageUtils.isPackageInstalled(((ManagedAppSync) ManagerRegistry.getManagedAppSync()).getAppList().get(apkIndex).packageName)) {
				retryCount = 2;

				//1. 아직 남아있는 앱이 있다면 계속 설치
				apkIndex++;
				// If the advanced index is still inside the list, the next entry is downloaded by
				// display name. Reaching the end deletes the temp APK and finishes with RESULT_OK.
				// For example, with three apps, success at index 2 makes apkIndex 3 and ends the
				// flow.
				if (apkIndex < ((ManagedAppSync) ManagerRegistry.getManagedAppSync()).getAppList().size()) {

					final ManagedAppSync managedAppSync = (ManagedAppSync) ManagerRegistry.getManagedAppSync();
					managedAppSync.actionHandler = new DownloadTask(managedAppSync, managedAppSync.context);
					managedAppSync.actionHandler.execute(new String[]{managedAppSync.getAppList().get(apkIndex).displayName});
				} else {
					//4. 1도 아니고 2도 아니라면 모두 정상적으로 설치 완료
					((ManagedAppSync) ManagerRegistry.getManagedAppSync()).deleteTempInstallFile();
					progressText.setText(getString(R.string.install_emm_packages_success));

					ToastHelper.makeText(getApplicationContext(), getString(R.string.install_emm_packages_success), Toast.LENGTH_SHORT).show();

					setResult(RESULT_OK);
					finish();
				}

			} else {

				progressText.setText(getString(R.string.install_emm_packages_fail));

				// retryCount starts at 2, so the check passes at 2 and 3. The temp APK is
				// reinstalled twice (toasts read 2/3 and 3/3), and the third failure, with
				// retryCount at 4, gives up.
				if (retryCount <= 3) {

					ToastHelper.makeText(getApplicationContext(), getString(R.string.install_emm_packages_retry) + " (" + retryCount + "/3)", Toast.LENGTH_SHORT).show();

					//3. 추가 Package를 다운로드 받지 못하면 재 설치 시도 (최대 3회)
					installApk(new File(AppContextHolder.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Install_temp.apk"));

					retryCount++;
				} else {
					//2. 3도 아니라면 app 설치에 실패함.
					((ManagedAppSync) ManagerRegistry.getManagedAppSync()).deleteTempInstallFile();

					// Giving up clears the PREPROVISIONED and CUSTOM_MODE flags and the loaded
					// configuration before the error dialog is scheduled.
					SharedInstanceCache.getSharedInstance().setBoolean("PREPROVISIONED", false);
					SharedInstanceCache.getSharedInstance().setBoolean("CUSTOM_MODE", false);
					ManagerRegistry.getConfigLoader().clear();

					showErrorDialog(getString(R.string.alert_dialog_close_service_error_title), getString(R.string.install_emm_packages_retry_cnt_over));
				}
			}
		} else { //onActivityResult 예외 처리..
			// Any request code other than 100 gets the same reset as an exhausted retry, with an
			// unknown-error message.
			SharedInstanceCache.getSharedInstance().setBoolean("PREPROVISIONED", false);
			SharedInstanceCache.getSharedInstance().setBoolean("CUSTOM_MODE", false);
			ManagerRegistry.getConfigLoader().clear();

			showErrorDialog(getString(R.string.alert_dialog_close_service_error_title), getString(R.string.unknown_error));
		}
	}

	/**
	 * Only the cancel button is handled. It dismisses the dialog if one exists and closes the
	 * activity without setting a result.
	 */
	@Override
	public void onClick(final View view) {
		final int viewId = view.getId();
		if (R.id.alert_dialog_cancel == viewId) {
			if (null != dialog) {
				dialog.dismiss();
			}
			finish();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// Pending handler work, including a delayed step from showErrorDialog, is dropped first so
		// none of it runs against a destroyed activity. Then the thread and download task are
		// stopped, and the shared app list is emptied so a later run starts with an empty list.
		handler.removeCallbacksAndMessages(null);

		if(null != workerThread && workerThread.isAlive()){
			workerThread.interrupt();
			workerThread = null;
		}

		progressText = null;
		final ManagedAppSync managedAppSync = (ManagedAppSync) ManagerRegistry.getManagedAppSync();
		final AsyncTask actionHandler = managedAppSync.actionHandler;
		if (null != actionHandler) {
			actionHandler.cancel(true);
			managedAppSync.actionHandler = null;
		}

		((ManagedAppSync) ManagerRegistry.getManagedAppSync()).getAppList().clear();

		dialog = null;
	}

	@Override
	public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		final int requestCodeWriteExternalStorage = 259;
		// The flow continues only when code 259 returns with the first result granted. An empty
		// result array, which the platform delivers for an interrupted request, counts as a
		// refusal.
		if (requestCodeWriteExternalStorage == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			handler.sendEmptyMessage(1);
		} else {
			showErrorDialog(getString(R.string.alert_dialog_close_service_error_title), getString(R.string.enroll_fail_permission_not_granted));
		}
	}

	/**
	 * APK 설치 화면 실행 (SDK 24 이상은 FileProvider content URI 사용)
	 */
	public final void installApk(final File apkfile) {

		final Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			// The provider's content URI for the file under its configured roots (res/xml/file_paths).
			uri = FileProvider.getUriForFile(AppContextHolder.appContext, "com.lansabex.emm.client.lite.fileprovider", apkfile);
		} else {
			uri = Uri.parse("file://" + apkfile.getAbsolutePath());
		}

		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, 100);
	}

	/**
	 * 설치 실패 Dialog Popup
	 */
	public final void showErrorDialog(final String title, final String message) {

		// Kept in the dialog field so onClick can dismiss it.
		dialog = AlertDialogFragment.newInstance(1, this, title, message);
		dialog.setCancelable(false);

		Runnable showDialog = new InstallDownloadTask(this, 1);

		// The 500 ms delay goes through the handler, so onDestroy's removeCallbacksAndMessages
		// discards it if the activity closes first.
		handler.postDelayed(showDialog, 500);
	}
}
