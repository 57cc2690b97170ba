package com.lansabex.emm.emmagent.lib;

/**
 * 에이전트 업데이트와 관련된 기능을 제공한다.
 */
public final class AgentUpdateManager extends AbstractManager {

  /**
   * Created lazily. getInstance locks on the class so that concurrent first calls build only one
   * instance.
   */
  private static AgentUpdateManager instance;

  /**
   * 싱글턴 객체 생성을 위한 private 생성자.
   */
  private AgentUpdateManager() {
  }

  /**
   * {@code AgentUpdateManager} 의 유일한 인스턴스를 반환한다.
   *
   * @return AgentUpdateManager 인스턴스
   */
  public static AgentUpdateManager getInstance() {
    synchronized (AgentUpdateManager.class) {
      if (instance == null) {
        instance = new AgentUpdateManager();
      }
    }
    return instance;
  }

  /**
   * 에이전트 버전 확인 기능은 더 이상 지원되지 않으며 항상 {@code false} 를 반환한다.
   *
   * @return 항상 {@code false}
   */
  @Deprecated
  public boolean requestCheckUpdate() {
    // Kept for callers that still use it. No request reaches the agent.
    return false;
  }

  /**
   * 에이전트 업데이트 기능은 더 이상 지원되지 않으며 항상 {@code false} 를 반환한다.
   *
   * @return 항상 {@code false}
   */
  @Deprecated
  public boolean requestUpdateAgent() {
    return false;
  }
}
