package com.lansabex.emm.emmagent.lib.knox.configuration;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.StringUtils;

/**
 * Knox configuration Lib interface
 */
@SuppressWarnings("unused")
public final class KnoxConfigurationManager extends AbstractManager {
    /**
     * Fixed at construction. It is null when built by the no-argument getInstance, and every
     * bridge call below passes it on as is.
     */
    private final String targetContainerId;

    private KnoxConfigurationManager() {
        targetContainerId = null;
    }

    private KnoxConfigurationManager(String containerId) {
        targetContainerId = containerId;
    }

    /**
     * Create a KnoxConfigurationManager without target container
     *
     * @return new {@link KnoxConfigurationManager}
     */
    public static KnoxConfigurationManager getInstance() {
        // Each call builds a new manager and nothing is cached, so managers for different
        // containers never share state.
        return new KnoxConfigurationManager();
    }

    /**
     * Create a KnoxConfigurationManager for a container
     *
     * @param containerId container ID
     * @return new {@link KnoxConfigurationManager}
     */
    public static KnoxConfigurationManager getInstance(String containerId) {
        return new KnoxConfigurationManager(containerId);
    }

    /**
     * Get Knox Configuration
     *
     * @param configurationIds Configuration IDs to get
     * @return Knox Configuration: outer key is category, inner key is configuration id
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public Map<String, Map<String, Map>> getKnoxConfiguration(String... configurationIds) throws EMMAgentLibException {
        // Get Configuration with container id
        Map<String, Map<String, Map>> result = new HashMap<>();
        final String OBJECT_DATA_KEY = "ObjectData";
        final String KNOX_CONFIGURATION_MAP_KEY = "KnoxConfigurationMap";

        try {
            // The response is cast straight to Map. A value of another type throws
            // ClassCastException, which the RemoteException handler does not catch.
            Map objectData = (Map) checkAPIResult(agentBridge.getKnoxConfigurationMap(targetContainerId, configurationIds), OBJECT_DATA_KEY);
            // Each list entry maps a category to one configuration's values. If the key is absent
            // the list is null and the loop below throws NullPointerException.
            List<Map<String, Map>> configurationList = (List<Map<String, Map>>) objectData.get(KNOX_CONFIGURATION_MAP_KEY);
            // Regroups the list by category, then by configuration id. Example: entries {A:{Id:x}}
            // and {A:{Id:y}, B:{Id:x}} give {A:{x, y}, B:{x}}.
            for (Map<String, Map> configuration : configurationList) {
                for (String category : configuration.keySet()) {
                    // A category that appears in several entries gets one shared inner map,
                    // created the first time it is seen.
                    if (!result.containsKey(category))
                        result.put(category, new HashMap<String, Map>());

                    Map<String, Map> categoryMap = result.get(category);
                    Map currentConfigurationValues = configuration.get(category);
                    String configurationId = (String) currentConfigurationValues.get("Id");
                    // A repeated id within a category overwrites the earlier values, so the last
                    // entry in the list wins.
                    categoryMap.put(configurationId, currentConfigurationValues);
                }
            }
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }

        // Empty, never null, when the list holds no configurations.
        return result;
    }

    /**
     * Get PreCondition State
     * @param category Knox Configuration category
     * @param preconditionName Precondition name
     * @param preconditionValue Precondition value
     * @return Precondition State String
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public final String getPreconditionState(String category, String preconditionName, String preconditionValue) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(
                    agentBridge.getKnoxConfigurationPreconditionState(category, preconditionName, preconditionValue),
                    "PrimitiveData"
            );
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Install Knox Configuration
     *
     * @param configurationJson configuration json
     * @return result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String installConfiguration(String configurationJson, String targetDeviceId) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(
                    agentBridge.installKnoxConfiguration(configurationJson, targetContainerId, targetDeviceId),
                    "PrimitiveData"
            );
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Install Knox Configuration with password
     *
     * @param configurationJson configuration json
     * @param configurationId configuration id
     * @return result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String installConfiguration(String configurationJson, String configurationId, String targetDeviceId) throws EMMAgentLibException {
        try {
            // Same as the two-argument overload, but also passes configurationId to the bridge's
            // password variant.
            return (String) checkAPIResult(
                    agentBridge.installKnoxConfigurationWithPassword(configurationJson, targetContainerId, configurationId, targetDeviceId),
                    "PrimitiveData"
            );
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Remove Knox Configuration
     *
     * @param configurationId setting id
     * @return result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String removeConfiguration(String configurationId, String targetDeviceId) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(
                    agentBridge.removeKnoxConfiguration(configurationId, targetContainerId, targetDeviceId),
                    "PrimitiveData"
            );
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Enable Knox Configuration
     *
     * @param configurationId setting id
     * @return result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String startConfiguration(String configurationId, String targetDeviceId) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(
                    agentBridge.startKnoxConfiguration(configurationId, targetContainerId, targetDeviceId),
                    "PrimitiveData"
            );
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Disable Knox Configuration
     *
     * @param configurationId setting id
     * @return result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String stopConfiguration(String configurationId, String targetDeviceId) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.stopKnoxConfiguration(configurationId, targetContainerId, targetDeviceId),
                    "PrimitiveData"
            );
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }
}
