package com.lansabex.emm.emmagent.lib.configuration;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.StringUtils;

/**
 * Configuration을 설치/삭제 하고 그 결과를 확인할 수 있는 API를 제공합니다.
 */
public final class ConfigurationManager extends AbstractManager{

	private ConfigurationManager() {
        super();
    }

	/**
	 * Holder idiom: INSTANCE is built when Singleton is first touched, and the JVM runs that class
	 * initialisation exactly once, so getInstance needs no lock.
	 */
	public static final class Singleton {
		private static final ConfigurationManager INSTANCE =  new ConfigurationManager();

		private Singleton() { }
	}

	/**
	 * 싱글톤 인스턴스를 반환합니다.
	 * @return 인스턴스
	 */
	public static ConfigurationManager getInstance() {
		return Singleton.INSTANCE;
	}

    /**
    * 기기에 등록된 Configuration들 전체 목록을 전달 받기 위한 method 입니다.
    * <p>
    * 하나의 Map(Configuration) 안에는 다음과 같은 key:value 로 구성된 정보가 있습니다:
    * <pre><code>
    * {
    * 	Versions    (list)  : [ VersionA ],
    * 	ConfigurationId     : "configurationIdA",
    * 	Category            : "configurationCategory",
    * 	Type                : "InternalProfile",
    * 	Description         : "Description contents",
    * 	IsPkg               : "Y",
    * 	ForceReinstall      : "N"
    * }
    * </code></pre>
    *
    * <p>
    * Versions 정보에는 Id, Version, Path (Type = InternalProfile 인 경우), Bundle Id (IsPkg = N 인 경우)
    * KnownServer (Type = ExternalProfile 인 경우), InstallType, InstallPrecondition 등의 정보가 있습니다.:
    * <pre><code>
    * {
    * 	VersionId           : "Dhfs"
    * 	ConfigurationId     : "configurationIdA",
    * 	ConfigurationVersion: "1.3.2",
    * 	ConfigurationPath   : "/a/b/d",
    * 	ConfigurationBundleId:"G",
    * 	KnownServer         : "http://203.0.113.10"
    * 	InstallType         : "PreInstall",
    * 	InstallPrecondition : "ValidClientCert",
    * 	InstallOrder        : "1",
    * 	ParameterHashMap    : "parameter1, parameter2",
    * 	RequestPassword     : "Y"
    * }
    * </code></pre>
    *
    * @param configurationIds 전달 받을 Configuration의 Id이며 String 값입니다.
    * @return {CategoryA : {configurationIdA : {configurationIdA의 상세 정보}, configurationIdB : {configurationIdB의 상세 정보}}, CategoryB : {configurationIdC : {configurationIdC의 상세 정보}, configurationIdD : {configurationIdD의 상세 정보}}} 의 양식으로 category별로 정리된 Map
    * @throws EMMAgentLibException
    */
    public Map<String, Map<String, Map>> getConfiguration(String... configurationIds) throws EMMAgentLibException {
        // The result nests two levels, category and then the entry's "Id" value, e.g.
        // {"CategoryA": {"configurationIdA": {...}}}.
        Map<String, Map<String, Map>> result = new HashMap<>();
        try {
            // An empty configurationIds array is passed through unchanged to the bridge.
            Map configApiResult = (Map) checkAPIResult(agentBridge.getConfigurationMap(configurationIds), "ObjectData");

            // Each element of "ConfigurationMap" maps category names to one configuration's detail
            // map, and a single element may carry several categories.
            for (Map configurations : (List<Map>) configApiResult.get("ConfigurationMap")) {
                for (String category : (Set<String>) configurations.keySet()) {
                    // Inner maps are created lazily, so a category appears only if some
                    // configuration falls into it. With no configurations the result is an empty
                    // map, never null.
                    if (!result.containsKey(category)) {
                        result.put(category, new HashMap<String, Map>());
                    }

                    // Keyed by the detail map's "Id" value. A later entry with the same category
                    // and Id replaces the earlier one.
                    result.get(category).put((String) ((Map)configurations.get(category)).get("Id"), (Map)configurations.get(category));
                }
            }

            return result;
        } catch (RemoteException e) {
            // A RemoteException from the bridge is rethrown through StringUtils.wrapException.
            // Other failures propagate unchanged.
            throw StringUtils.wrapException(e, e);
        }
    }

	/**
	 * Configuration의 설치 가능 여부를 Get 하기 위한 method 입니다. <p>
	 * 설치 조건 (InstallPrecondition)을 확인하며, <p>
	 * 설치 조건 값에 따라 그 값에 대한 결과를 반환합니다.
	 * @param parameter 설치 조건 유형
	 * @param parameterValue 설치 조건 값
	 * @return 설치 조건에 따른 설치 가능 여부
	 * @throws EMMAgentLibException
	 */
	public final String getPreconditionState (String parameter, String parameterValue) throws EMMAgentLibException {
		try {
			Object result = checkAPIResult(agentBridge.getConfigurationPreconditionState(parameter, parameterValue), "PrimitiveData");
			// The payload is cast to String, so a non-String value fails here with
			// ClassCastException.
			return (String) result;
		} catch (RemoteException e) {
			throw StringUtils.wrapException(e, e);
		}
	}

	/**
     * 설정(Configuration) 설치 명령어 전달을 위한 method 입니다.
     * @param configurationId 설치하고자 하는 Configuration Id
     * @param result Request result
     * @return 설치(설정 등록) 요청 접수 여부
     * @throws EMMAgentLibException
     */
    public String installConfiguration (String configurationId, String result) throws EMMAgentLibException {
        try {
            Object configApiResult = checkAPIResult(agentBridge.installConfiguration(configurationId, result), "PrimitiveData");
            return (String) configApiResult;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 패스워드와 함께 설정 설치(설정 등록)를 요청하는 method 입니다.
     * @param configurationId 설치하고자 하는 Configuration Id
     * @param result Request result
     * @param password 설치에 사용할 패스워드
     * @return 설치(설정 등록) 요청 접수 여부
     * @throws EMMAgentLibException
     */
    public String installConfiguration(String configurationId, String result, String password) throws EMMAgentLibException {
        try {
            // Same as the two-argument form, but calls the password variant of the bridge method.
            // The password is passed as given.
            Object configApiResult = checkAPIResult(agentBridge.installConfigurationWithPassword(configurationId, result, password), "PrimitiveData");
            return (String) configApiResult;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
    * 설치된 설정(Configuration) 제거를 위한 method 입니다.
    * @param configurationId 제거하고자 하는 Configuration Id
    * @param result Request result
    * @return 제거 요청 접수 여부
    * @throws EMMAgentLibException
    */
    public String removeConfiguration (String configurationId, String result) throws EMMAgentLibException {
        try {
            Object configApiResult = checkAPIResult(agentBridge.removeConfiguration(configurationId, result), "PrimitiveData");
            return (String) configApiResult;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }


    /**
    * 설치된 설정(Configuration) 구동을 위한 method 입니다.
    * @param configurationId 시작 하고자 하는 Configuration Id
    * @param result Request result
    * @return 구동 요청 접수 여부
    * @throws EMMAgentLibException
    */
    public String startConfiguration (String configurationId, String result) throws EMMAgentLibException {
        try {
            Object configApiResult = checkAPIResult(agentBridge.startConfiguration(configurationId, result), "PrimitiveData");
            return (String) configApiResult;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
    * 설치된 설정(Configuration) 중단을 위한 method 입니다.
    * @param configurationId 중단하고자 하는 Configuration Id
    * @param result Request result
    * @return 중단 요청 접수 여부
    * @throws EMMAgentLibException
    */
    public String stopConfiguration (String configurationId, String result) throws EMMAgentLibException {
        try {
            Object configApiResult = checkAPIResult(agentBridge.stopConfiguration(configurationId, result), "PrimitiveData");
            return (String) configApiResult;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }


}
