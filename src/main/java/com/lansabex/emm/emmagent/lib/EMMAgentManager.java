/*
 * Hands out the library's per-feature managers and holds one process-wide EMMRemoteContext.
 * BindManager creates a new instance each time the agent service connects and clears it on
 * disconnect or unbind. Callers reach that instance through BindManager.obtainManager. Every
 * getter delegates to a static getInstance, or Companion.getInstance, of its manager class, so the
 * result does not depend on which EMMAgentManager instance is asked. The remote context is static
 * and reads as null until initialize or setEmmContext stores one.
 */
package com.lansabex.emm.emmagent.lib;

import android.content.Context;

import com.lansabex.emm.emmagent.core.profile.general.policy.PolicyLevel;
import com.lansabex.emm.emmagent.lib.afw.WorkProfileManager;
import com.lansabex.emm.emmagent.lib.app.AppManager;
import com.lansabex.emm.emmagent.lib.battery.BatteryManager;
import com.lansabex.emm.emmagent.lib.client.ClientManager;
import com.lansabex.emm.emmagent.lib.configuration.ConfigurationManager;
import com.lansabex.emm.emmagent.lib.content.ContentManager;
import com.lansabex.emm.emmagent.lib.contentpush.ContentPushManager;
import com.lansabex.emm.emmagent.lib.devicecert.DeviceCertificateManager;
import com.lansabex.emm.emmagent.lib.inventory.InventoryManager;
import com.lansabex.emm.emmagent.lib.kiosk.KioskManager;
import com.lansabex.emm.emmagent.lib.knox.KnoxManager;
import com.lansabex.emm.emmagent.lib.log.LogManager;
import com.lansabex.emm.emmagent.lib.permission.PermissionManager;
import com.lansabex.emm.emmagent.lib.policy.PolicyManager;
import com.lansabex.emm.emmagent.lib.profile.ProfileManager;
import com.lansabex.emm.emmagent.lib.provision.ProvisionManager;
import com.lansabex.emm.emmagent.lib.push.PushManager;
import com.lansabex.emm.emmagent.lib.telephony.TelephonyManager;
import com.lansabex.emm.emmagent.lib.trigger.TriggerManager;

/**
 * EMM Agent 에 접근하는 기능별 매니저 객체를 제공한다.
 */
public final class EMMAgentManager extends AbstractManager {

  /**
   * Static, so one value serves the whole process and survives the new EMMAgentManager that
   * BindManager creates on each reconnect; a later set replaces it for all callers.
   */
  private static EMMRemoteContext emmContext;
  private Object contentManager;

  public static void setEmmContext(EMMRemoteContext emmContext) {
    EMMAgentManager.emmContext = emmContext;
  }

  public static EMMRemoteContext getEmmContext() {
    return emmContext;
  }

  /**
   * Only emmContext is stored; calling this again overwrites the previous context.
   */
  public static void initialize(Context context, EMMRemoteContext emmContext) {
    setEmmContext(emmContext);
  }

  /**
   * AgentUpdateManager creates its instance lazily under a class lock, and both of its request
   * methods return false.
   */
  public AgentUpdateManager getAgentUpdateManager() {
    return AgentUpdateManager.getInstance();
  }

  public AppManager getAppManager() {
    return AppManager.getInstance();
  }

  /**
   * BatteryManager is reached through its Companion object rather than a static method, as is
   * ContentPushManager below.
   */
  public BatteryManager getBatteryManager() {
    return BatteryManager.Companion.getInstance();
  }

  public ClientManager getClientManager() {
    return ClientManager.getInstance();
  }

  public ConfigurationManager getConfigurationManager() {
    return ConfigurationManager.getInstance();
  }

  public ContentManager getContentManager() {
    return ContentManager.getInstance();
  }

  public ContentPushManager getContentPushManager() {
    return ContentPushManager.Companion.getInstance();
  }

  /**
   * The three policy getters differ only in the PolicyLevel name they pass: CURRENT here, PROFILE
   * for the general manager and INITIAL for the initial one, each with null as the second
   * argument.
   */
  public PolicyManager getCurrentPolicyManager() {
    return PolicyManager.getInstance(PolicyLevel.CURRENT.getName(), null);
  }

  public DeviceCertificateManager getDeviceCertificateManager() {
    return DeviceCertificateManager.getInstance();
  }

  /**
   * EnrollmentManager needs no import because it lives in this same package.
   */
  public EnrollmentManager getEnrollmentManager() {
    return EnrollmentManager.getInstance();
  }

  public PolicyManager getGeneralPolicyManager() {
    return PolicyManager.getInstance(PolicyLevel.PROFILE.getName(), null);
  }

  public PolicyManager getInitialPolicyManager() {
    return PolicyManager.getInstance(PolicyLevel.INITIAL.getName(), null);
  }

  public InventoryManager getInventoryManager() {
    return InventoryManager.getInstance();
  }

  public KioskManager getKioskManager() {
    return KioskManager.getInstance();
  }

  public KnoxManager getKnoxManager() {
    return KnoxManager.getInstance();
  }

  public LogManager getLogManager() {
    return LogManager.getInstance();
  }

  public PermissionManager getPermissionManager() {
    return PermissionManager.getInstance();
  }

  public ProfileManager getProfileManager() {
    return ProfileManager.getInstance();
  }

  public ProvisionManager getProvisionManager() {
    return ProvisionManager.getInstance();
  }

  public PushManager getPushManager() {
    return PushManager.getInstance();
  }

  /**
   * The fully qualified name is needed because the simple name SecurityManager would otherwise
   * resolve to java.lang.SecurityManager, which is imported implicitly.
   */
  public com.lansabex.emm.emmagent.lib.security.SecurityManager getSecurityManager() {
    return com.lansabex.emm.emmagent.lib.security.SecurityManager.getInstance();
  }

  public TelephonyManager getTelephonyManager() {
    return TelephonyManager.getInstance();
  }

  public TriggerManager getTriggerManager() {
    return TriggerManager.getInstance();
  }

  public WorkProfileManager getWorkProfileManager() {
    return WorkProfileManager.getInstance();
  }

  /**
   * Mutable holder for eight strings identifying device, tenant, sender and receiver. Each setter
   * returns this, so a context can be built in one expression, such as new
   * EMMRemoteContext().setDeviceId(d).setTenantId(t). Fields never set stay null.
   */
  public final static class EMMRemoteContext {
    private String deviceId;
    private String receiverContainer;
    private String receiverPackageName;
    private String receiverSpecifier;
    private String senderContainerId;
    private String senderPackageName;
    private String senderSpecifier;
    private String tenantId;

    public String getDeviceId() {
      return deviceId;
    }

    public String getReceiverContainer() {
      return receiverContainer;
    }

    public String getReceiverPackageName() {
      return receiverPackageName;
    }

    public String getReceiverSpecifier() {
      return receiverSpecifier;
    }

    public String getSenderContainerId() {
      return senderContainerId;
    }

    public String getSenderPackageName() {
      return senderPackageName;
    }

    public String getSenderSpecifier() {
      return senderSpecifier;
    }

    public String getTenantId() {
      return tenantId;
    }

    /**
     * Returning this lets the setters below chain in any order; each call overwrites only its own
     * field.
     */
    public EMMRemoteContext setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public EMMRemoteContext setReceiverContainer(String receiverContainer) {
      this.receiverContainer = receiverContainer;
      return this;
    }

    public EMMRemoteContext setReceiverPackageName(String receiverPackageName) {
      this.receiverPackageName = receiverPackageName;
      return this;
    }

    public EMMRemoteContext setReceiverSpecifier(String receiverSpecifier) {
      this.receiverSpecifier = receiverSpecifier;
      return this;
    }

    public EMMRemoteContext setSenderContainerId(String senderContainerId) {
      this.senderContainerId = senderContainerId;
      return this;
    }

    public EMMRemoteContext setSenderPackageName(String senderPackageName) {
      this.senderPackageName = senderPackageName;
      return this;
    }

    public EMMRemoteContext setSenderSpecifier(String senderSpecifier) {
      this.senderSpecifier = senderSpecifier;
      return this;
    }

    public EMMRemoteContext setTenantId(String tenantId) {
      this.tenantId = tenantId;
      return this;
    }
  }
}
