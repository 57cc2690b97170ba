package com.lansabex.emm.emmagent.lib;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.api.IEMMAgentAPI;
import com.lansabex.emm.emmagent.core.support.log.ExceptionLog;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import lombok.SneakyThrows;

/**
 * 에이전트 라이브러리 앱과 EMM 에이전트 간의 바인딩을 관리한다.
 * <p>
 * 라이브러리 사용, 즉 SDK 사용을 위해서 가장 먼저 에이전트 라이브러리가 에이전트와 연결이 필요하다. 라이브러리 앱은 이를 위해 이 라이브러리가
 * 제공하는 {@link EMMAgentManager} 객체를 바인딩이 성공된 이후에만 얻을 수 있다.
 */
public final class BindManager extends AbstractManager {

  /**
   * Replaced on every bind, so only the latest callback receives connection events.
   */
  private static EMMServiceConnection sCallback;
  /**
   * Non-null only from onServiceConnected until a disconnect or unbind. obtainManager throws
   * "NotReadyBindFirst" while it is null.
   */
  private static EMMAgentManager agentManager;

  /**
   * Recorded from the first package name that passes validation. Only unbind clears it.
   */
  private static String explicitTargetPackageName;

  /**
   * True from a successful bindService call until unbind.
   */
  private static boolean bound;
  public static final String PACKAGE_STANDARD_AGENT = "com.lansabex.emm.emmagent";
  public static final String PACKAGE_LITE_SAMSUNG_AGENT = "com.lansabex.emm.emmagent.lite.samsung";
  public static final String PACKAGE_LITE_ANDROID_AGENT = "com.lansabex.emm.emmagent.lite.android";
  public static final String PACKAGE_AE_AGENT = "com.lansabex.emm.emmagent.enterprise";

  public static final String PACKAGE_FULL_CLIENT = "com.lansabex.emm.client";
  public static final String PACKAGE_LITE_CLIENT = "com.lansabex.emm.client.lite";
  public static final String PACKAGE_CLOUD_KNOX_EMM = "com.lansabex.emm.cloud.knox.samsung";

  private static final String VERSION_NAME = "EMMAgentLib-2.8.0";
  private static final int REVISION = 1;
  private static final String RELEASE_DATE = "2024-11-21";

  private static final String AGENT_SERVICE_COMPONENT =
                                   "com.lansabex.emm.emmagent.core.entrypoint.service" + ".EmmAgentService";
  private static final String CLIENT_SERVICE_COMPONENT =
                                   "com.lansabex.emm.client.ui.service" + ".ClientServiceProvider";

  /**
   * 에이전트에 대한 서비스 커넥션
   */
  static final ServiceConnection connection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // The bridge is published before the callback fires, so callers may use managers from within
      // onServiceConnected.
      IEMMAgentAPI instance = IEMMAgentAPI.Stub.asInterface(service);
      agentManager = new EMMAgentManager();
      setAgentBridge(instance);
      try {
        // A failed version report is only logged. The connection still counts as established.
        instance.setLibraryVersion(VERSION_NAME + ".rev." + REVISION, RELEASE_DATE);
      } catch (RemoteException e) {
        ExceptionLog.unexpected(e);
      }
      if (getCallback() != null) getCallback().onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Only agentManager is dropped here. The bridge in AbstractManager keeps the old binder
      // until the next connection.
      agentManager = null;
      if (getCallback() != null) getCallback().onServiceDisconnected();
    }
  };

  /**
   * 인스턴스 생성을 막기 위한 private 생성자.
   */
  private BindManager() {
  }

  /**
   * 매니저 클래스를 초기화 한다.
   */
  public static void setAgentManager(EMMAgentManager agentManager) {
    BindManager.agentManager = agentManager;
  }

  /**
   * 패키지명으로 EMMAgent 에 바인딩한다.
   *
   * @param context context 객체
   * @param callback 바인딩 성공, 실패 후 callback 을 처리하는 객체
   */
  public static void bind(Context context, EMMServiceConnection callback)
      throws EMMAgentLibException {
    bind(context, null, callback);
  }

  /**
   * 패키지명으로 EMMAgent 에 바인딩한다.
   *
   * @param context context 객체
   * @param packageName 패키지 이름
   * @param callback 바인딩 성공, 실패 후 callback 을 처리하는 객체
   */
  public static void bind(Context context, String packageName,
                          EMMServiceConnection callback) throws EMMAgentLibException {
    // 전달된 패키지명이 바인드 대상 에이전트 패키지가 아니면 설치된 에이전트를 찾아 바인딩한다.
    boolean packageValidation = false;

    if (packageName != null) {
      if (explicitTargetPackageName == null) {

        String[] packageNames;

        // Only "com.lansabex.emm.singleweb" may also target PACKAGE_CLOUD_KNOX_EMM. Other names are
        // checked against the four agent packages.
        if ("com.lansabex.emm.singleweb".equals(packageName)) {
          packageNames =
              new String[] {PACKAGE_STANDARD_AGENT, PACKAGE_LITE_SAMSUNG_AGENT, PACKAGE_LITE_ANDROID_AGENT,
                               PACKAGE_AE_AGENT, PACKAGE_CLOUD_KNOX_EMM};
        } else {
          packageNames = new String[] {PACKAGE_STANDARD_AGENT, PACKAGE_LITE_SAMSUNG_AGENT, PACKAGE_LITE_ANDROID_AGENT,
                                          PACKAGE_AE_AGENT};
        }

        for (String s : packageNames) {
          if (s.equals(packageName)) {
            explicitTargetPackageName = packageName;
            packageValidation = true;

            break;
          }
        }
      }
    }

    // If the package name is null, unknown, or not validated on this call, the installed agent is
    // discovered from the caller's own package instead.
    String targetPackageName =
        packageValidation ? packageName : checkTargetAgent(context);

    // The callback is stored before binding, so the connection can reach it when
    // onServiceConnected runs.
    BindManager.sCallback = callback;
    boolean bindResult;
    try {
      Intent intent = new Intent().setComponent(
          new ComponentName(targetPackageName, AGENT_SERVICE_COMPONENT));
      // BIND_ALLOW_ACTIVITY_STARTS is added only from API level 34. Older releases bind with
      // BIND_AUTO_CREATE alone.
      if (Build.VERSION.SDK_INT >= 34) {
        bindResult = context.bindService(intent, connection, Context.BIND_ALLOW_ACTIVITY_STARTS |
                                                    Context.BIND_AUTO_CREATE);
      } else {
        bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      }
    } catch (SecurityException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (Exception e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    }
    if (!bindResult) {
      throw new EMMAgentLibException("BindFailed", "EMMAgent service could not be bound.");
    }
    bound = true;
  }

  /**
   * Client 에서 종류 구분 없이 사용할 에이전트를 결정한다. (사용할 에이전트를 명시하지 않음)
   *
   * @param context context 객체
   */
  @SuppressLint("WrongConstant")
  private static String checkTargetAgent(Context context) throws EMMAgentLibException {
    // The caller's own package selects the candidate agents, and exactly one of them must be
    // installed. For example, the lite client has two candidates; if both are installed,
    // "MultipleAgent" is thrown.
    String packageIdentifier = context.getPackageName();

    String[] packageNames;

    if (PACKAGE_FULL_CLIENT.equals(packageIdentifier)) {
      packageNames = new String[] {PACKAGE_STANDARD_AGENT};
    } else if (PACKAGE_LITE_CLIENT.equals(packageIdentifier)) {
      packageNames = new String[] {PACKAGE_LITE_SAMSUNG_AGENT, PACKAGE_LITE_ANDROID_AGENT};
    } else if ("com.lansabex.emm.singleweb".equals(packageIdentifier)) {
      packageNames =
          new String[] {PACKAGE_STANDARD_AGENT, PACKAGE_LITE_SAMSUNG_AGENT, PACKAGE_LITE_ANDROID_AGENT,
                           PACKAGE_AE_AGENT, PACKAGE_CLOUD_KNOX_EMM};
    } else {
      packageNames = new String[] {PACKAGE_STANDARD_AGENT, PACKAGE_LITE_SAMSUNG_AGENT, PACKAGE_LITE_ANDROID_AGENT,
                                      PACKAGE_AE_AGENT};
    }

    String targetAgent = null;
    for (String packageName : packageNames) {
      try {
        context.getPackageManager().getPackageInfo(packageName, 0);
        if (targetAgent == null) {
          targetAgent = packageName;
        } else {
          // The only catch below handles NameNotFoundException, so this exception leaves the loop
          // immediately.
          throw new EMMAgentLibException("MultipleAgent", "Multiple EMMAgent packages found.");
        }
      } catch (PackageManager.NameNotFoundException e) {
        // An agent that is not installed is an expected outcome here, so it is only logged
        // conditionally.
        ExceptionLog.conditional(e);
      }
    }

    // If no candidate is installed, binding cannot proceed.
    if (targetAgent == null) {
      throw new EMMAgentLibException("AgentNotInstalled", "No EMMAgent package found.");
    }

    return targetAgent;
  }

  /**
   * 에이전트 라이브러리가 제공하는 {@link EMMAgentManager} 객체를 반환한다.
   *
   * @return 현재 설정된 라이브러리의 에이전트 매니저 객체
   * @exception EMMAgentLibException 에이전트 미연결 중 예외가 발생했을 때 예외처리
   * @deprecated {@link BindManager#obtainManager()} 를 사용한다.
   */
  @Deprecated
  public static EMMAgentManager obtainAgentManager() throws EMMAgentLibException {
    if (agentManager == null) {
      throw new EMMAgentLibException("NotReadyBindFirst");
    }
    return agentManager;

  }

  /**
   * 에이전트 라이브러리가 제공하는 {@link EMMAgentManager} 객체를 반환한다.
   *
   * @return 현재 설정된 라이브러리의 에이전트 매니저 객체
   * @exception EMMAgentLibException 에이전트 미연결 시 예외처리
   */
  @SneakyThrows
  static public EMMAgentManager obtainManager() {
    if (agentManager == null) {
      throw new EMMAgentLibException("NotReadyBindFirst");
    }
    return agentManager;
  }

  /**
   * EMMServiceConnection 객체를 반환한다.
   *
   * @return 현재 설정된 EMMServiceConnection 객체
   */
  public static EMMServiceConnection getCallback() {
    return sCallback;
  }

  /**
   * 바인딩 성공, 실패 후 callback 을 처리하는 객체를 설정한다.
   *
   * @param callback EMMServiceConnection 객체
   */
  public static void setCallback(EMMServiceConnection callback) {
    BindManager.sCallback = callback;
  }

  /**
   * 에이전트와의 바인딩을 해제한다.
   *
   * @exception EMMAgentLibException 에이전트 해제 중 예외가 발생한 경우
   */
  public static void unbind(Context context) throws EMMAgentLibException {
    try {
      // Does nothing when not bound. unbindService does not trigger onServiceDisconnected, so
      // the state is cleared here instead. Clearing the explicit target lets the next bind
      // validate a package name again.
      if (bound) {
        bound = false;
        explicitTargetPackageName = null;
        agentManager = null;
        context.unbindService(connection);
      }
    } catch (IllegalArgumentException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (SecurityException e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    } catch (Exception e) {
      ExceptionLog.unexpected(e);
      throw new EMMAgentLibException(e);
    }
  }
}
