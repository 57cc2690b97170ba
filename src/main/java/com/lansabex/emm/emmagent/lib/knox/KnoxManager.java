package com.lansabex.emm.emmagent.lib.knox;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.profile.general.policy.PolicyLevel;
import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.lib.knox.configuration.KnoxConfigurationManager;
import com.lansabex.emm.emmagent.lib.knox.policy.KnoxPolicyManager;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;
import com.lansabex.emm.emmagent.service.general.inventory.provision.ProvisionInventoryEntity;

import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

/**
 * Knox Container 생성 및 Container 에 대한 Policy, Configuration 관리하기 위한 API를 제공합니다.
 * 매니저 클래스 인스턴스를 생성할 때 컨테이너 Id가 필요하므로 컨테이너 상태를 확인해 두는 것이 좋습니다.
 */
public final class KnoxManager extends AbstractManager{

	/**
	 * These hold empty entities until knoxContainerInit replaces them with the caller's.
	 */
	private PreProvisionInventoryEntity preProvisionInventoryEntity = new PreProvisionInventoryEntity();
	private ProvisionInventoryEntity provisionInventoryEntity = new ProvisionInventoryEntity();

	private KnoxManager() {
        super();
    }

	/**
	 * Holder idiom: INSTANCE is created once, on the first call to getInstance.
	 */
	public static final class Singleton {
		private static final KnoxManager INSTANCE =  new KnoxManager();

		private Singleton() { }
	}

	/**
	 * 매니저 클래스 인스턴스를 반환합니다.
	 * @return 컨테이너 Configuration 및 Policy 관리를 위한 ConfigurationManager, PolicyManager의 인스턴스를 제공합니다.
	 */
	public static KnoxManager getInstance() {
		return Singleton.INSTANCE;
	}

	/**
	 * 생성된 Knox Container 목록을 반환합니다.
	 * @return 컨테이너 정보 Map의 리스트
	 * @throws EMMAgentLibException
	 */
	public List<Map<String, Object>> getKnoxAreaList() throws EMMAgentLibException {
		try{
			// null is passed as the bridge argument. The result is read as ArrayData and cast
			// unchecked to a list of maps.
			Object apiResult = checkAPIResult(agentBridge.getKnoxContainer(null), "ArrayData");
			return (List<Map<String, Object>>)apiResult;
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e,e);
		}
	}

	/**
	 * 이름으로 컨테이너를 생성합니다.
	 * @param containerName 생성할 컨테이너 이름
	 * @return KnoxContainerId 생성된 컨테이너의 ID
	 * @throws EMMAgentLibException
	 */
	public String createContainer(String containerName) throws EMMAgentLibException {
		try{
			Object apiResult = checkAPIResult(agentBridge.createKnoxContainer(containerName), "PrimitiveData");
			return (String)apiResult;
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e,e);
		}
	}

	/**
	 * 이름으로 컨테이너를 생성합니다. data 와 imgData 는 사용되지 않습니다.
	 * @param containerName 생성할 컨테이너 이름
	 * @param data 사용되지 않음
	 * @param imgData 사용되지 않음
	 *
	 * @see #createContainer(String)
	 */
	public String createContainer(java.lang.String containerName, @Deprecated java.lang.String data, @Deprecated java.util.Map<java.lang.String, java.lang.Byte[]> imgData) throws EMMAgentLibException {
		try {
			// data and imgData are never forwarded; the bridge always receives null for both.
			Object apiResult = checkAPIResult(agentBridge.createKnoxContainerWithData(containerName,null,null),"PrimitiveData");
			return (String)apiResult;
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e,e);
		}
	}

	/**
	 * 컨테이너 Policy 관리에 대한 PolicyManager Instance를 반환합니다.
	 * @param containerId 컨테이너 ID
	 * @return PolicyManager의 인스턴스
	 */
	public KnoxPolicyManager getCurrentPolicyManager(String containerId) {
		// The three policy getters differ only in the PolicyLevel name passed, and the third
		// argument is always null.
		return KnoxPolicyManager.getInstance(PolicyLevel.CURRENT.getName(),containerId, null);
	}

	/**
	 * 컨테이너 Policy 관리에 대한 PolicyManager Instance를 반환합니다.
	 * @param containerId 컨테이너 ID
	 * @return PolicyManager의 인스턴스
	 */
	public KnoxPolicyManager getProfilePolicyManager(String containerId) {
		return KnoxPolicyManager.getInstance(PolicyLevel.PROFILE.getName(),containerId, null);
	}
	/**
	 * 컨테이너 Policy 관리에 대한 PolicyManager Instance를 반환합니다.
	 * @param containerId 컨테이너 ID
	 * @return PolicyManager의 인스턴스
	 */
	public KnoxPolicyManager getInitialPolicyManager(String containerId) {
		return KnoxPolicyManager.getInstance(PolicyLevel.INITIAL.getName(),containerId, null);
	}
	
	/**
	 * 컨테이너 ID로 컨테이너를 삭제합니다.
	 * @param containerId 삭제할 컨테이너에 대한 ID.
	 * @return 삭제 요청 결과
	 * @throws EMMAgentLibException
	 */
	public String removeContainer(String containerId) throws EMMAgentLibException {
		try{
			Object apiResult = checkAPIResult(agentBridge.removeKnoxContainer(containerId), "PrimitiveData");
			return (String)apiResult;
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e,e);
		}
	}
	
	/**
	 * 컨테이너 Configuration 관리에 대한 ConfigurationManager Instance를 반환합니다.
	 * @param containerId 생성된 컨테이너의 ID.
	 * @return ConfigurationManager의 인스턴스
	 */
	public KnoxConfigurationManager getConfigurationManager(String containerId) {
		return KnoxConfigurationManager.getInstance(containerId);
	}
	
	/**
	 * 컨테이너에 파일을 씁니다.
	 * @deprecated
	 */
	@Deprecated
	public boolean writeFile (String containerId, String path, byte[] dataArray) throws EMMAgentLibException {
		try{
			Object apiResult = checkAPIResult(agentBridge.writeFileToContainer(containerId, path, dataArray), "PrimitiveData");
			// parseBoolean gives true only for "true", ignoring case. Any other text, or null,
			// yields false.
			return Boolean.parseBoolean((String)apiResult);
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e,e);
		}
	}

	/**
	 * Knox 컨테이너 초기화를 요청합니다.
	 * @param preProvisionInventoryEntity 미리 등록된 inventory item을 담은 Entity 정보가 있습니다.
	 * @param provisionInventoryEntity 디바이스 등록에 사용된 인벤토리 아이템을 Entity로 나타냅니다.
	 * @return 초기화 결과
	 * @throws EMMAgentLibException RemoteException 발생시 에러 처리를 위한 예외
	 */
	public boolean knoxContainerInit(PreProvisionInventoryEntity preProvisionInventoryEntity, ProvisionInventoryEntity provisionInventoryEntity) throws EMMAgentLibException {
		// The fields are replaced before the remote call, so they hold the new entities even when
		// the call throws.
		this.preProvisionInventoryEntity = preProvisionInventoryEntity;
		this.provisionInventoryEntity = provisionInventoryEntity;
		try {
			// Both entities go over as JSON. At this point this.provisionInventoryEntity is the
			// same object as the parameter.
			Object knoxContainerInitResult = checkAPIResult(agentBridge.knoxContainerInit(gson.toJson(preProvisionInventoryEntity), gson.toJson(this.provisionInventoryEntity)), "PrimitiveData");
			// Same rule as writeFile: only "true", ignoring case, gives true.
			return Boolean.parseBoolean((String)knoxContainerInitResult);
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e,e);
		}
	}

}
