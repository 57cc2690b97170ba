/*
 * Gives cached, lazily fetched access to the agent's policies, inventories, Knox areas and
 * triggers, and reports whether the agent service is installed. Each getter takes the class lock
 * and reuses the value held in a static WeakReference. If that value is gone, the getter fetches
 * it through BindManager.obtainManager() and stores a new reference, so garbage collection can
 * force a refetch at any time. The refresh methods fetch unconditionally and replace the
 * reference. getSsoDataMap packs enrollment details as Gson JSON into a boxed byte array.
 */
package agent;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansabex.emm.client.core.datas.gsonobject.gsonobject.agent.EnrollmentInfo;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import config.ConfigLoader;
import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.config.types.AgentFeatureNames;
import app.config.types.KnoxConfigurationTypes;
import app.config.types.RestrictionCategories;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EmmPolicyCache extends EmmAgentBase {

    /**
     * These are static and weakly held, so all instances share these caches, and a cleared
     * reference just makes the matching getter fetch again.
     */
    public static WeakReference inventoriesRef;
    public static WeakReference policyRef;
    public static WeakReference knoxAreasRef;
    public static WeakReference triggersRef;
    public static String agentPackage;
    public static boolean unenrollActionReceived;

    public final String getKnoxId() {
        return getKnoxContainerId();
    }

    public final boolean hasAgent() {
        return isAgentInstalled();
    }

    public final boolean isAgentManaged() {
        return isAgentInstalled();
    }

    /**
     * Apps are installed through a server OTC request when the agent is missing inside Knox.
     */
    public final boolean isOtcInstallEnabled() {
        return isKnoxAndNotInstalled();
    }

    public final boolean isWriteDataCompleted() {
        return SharedInstanceCache.getSharedInstance().getBoolean("IS_WRITE_DATA_COMPLETED_KEY");
    }

    /**
     * An exception from the fetch reaches the caller and leaves policyRef unchanged. A null result
     * is stored too and reads back as a miss next time. getInventories and getTriggerList follow
     * the same pattern.
     */
    public final Map getPolicies() throws EMMAgentLibException {
        // The lock makes check-then-fetch atomic among the getters, so concurrent callers neither
        // fetch twice nor overwrite each other's reference.
        synchronized (EmmPolicyCache.class) {
            Map policies = policyRef == null ? null : (Map) policyRef.get();
            if (policies == null) {
                policies = BindManager.obtainManager().getCurrentPolicyManager().getPolicies(RestrictionCategories.restrictionCategoryNames);
                policyRef = new WeakReference<>(policies);
                return policies;
            }
            return policies;
        }
    }

    public final Map getInventories() throws EMMAgentLibException {
        synchronized (EmmPolicyCache.class) {
            Map inventories = inventoriesRef == null ? null : (Map) inventoriesRef.get();
            if (inventories == null) {
                inventories = BindManager.obtainManager().getInventoryManager().getInventories(AgentFeatureNames.agentFeatureNames);
                inventoriesRef = new WeakReference<>(inventories);
                return inventories;
            }
            return inventories;
        }
    }

    /**
     * Unlike the other getters, this one logs failures instead of throwing them: the caller gets
     * null and knoxAreasRef keeps its previous value.
     */
    public final List getKnoxAreaList() {
        synchronized (EmmPolicyCache.class) {
            List knoxAreaList = knoxAreasRef == null ? null : (List) knoxAreasRef.get();
            if (knoxAreaList == null) {
                try {
                    knoxAreaList = BindManager.obtainManager().getKnoxManager().getKnoxAreaList();
                    knoxAreasRef = new WeakReference<>(knoxAreaList);
                } catch (Exception ex) {
                    Logger2.logError(EmmPolicyCache.class, true, Log.getStackTraceString(ex));
                }
                return knoxAreaList;
            }
            return knoxAreaList;
        }
    }

    public final List getTriggerList() throws EMMAgentLibException {
        synchronized (EmmPolicyCache.class) {
            List triggerList = triggersRef == null ? null : (List) triggersRef.get();
            if (triggerList == null) {
                triggerList = BindManager.obtainManager().getTriggerManager().getTriggerList();
                triggersRef = new WeakReference<>(triggerList);
                return triggerList;
            }
            return triggerList;
        }
    }

    /**
     * Returns a single-entry map whose EMM_SSO_DATA value is the Gson JSON of enrollment details,
     * gathered from cached config, the shared instance cache, the account store and the agent
     * manager.
     */
    public final HashMap getSsoDataMap() {

        HashMap result = new HashMap();
        EnrollmentInfo enrolledInfo = new EnrollmentInfo();

        ManagerRegistry.getConfigManager();
        String serverConfigInfo =ConfigLoader.loadCachedConfigs();
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        // A null account throws NullPointerException here, before anything is serialized.
        String userId =  ManagerRegistry.getAccountStore().getAccount().getUserId();
        String mobileId = ManagerRegistry.getAccountStore().getAccount().getMobileId();

        String mContainerId =((EmmAgentBase) ManagerRegistry.getAgentManager()).getKnoxContainerId();
        String mContainerName = SharedInstanceCache.getSharedInstance().getString("KNOX_CONTAINER_NAME_KEY");



        enrolledInfo.setServerInfo(serverConfigInfo);
        enrolledInfo.setTenantId(tenantId);
        enrolledInfo.setUserId(userId);
        enrolledInfo.setMobileId(mobileId);
        enrolledInfo.setContainerId(mContainerId);
        enrolledInfo.setContainerName(mContainerName);

        enrolledInfo.setContainerOnlyMode(((EmmAgentBase) ManagerRegistry.getAgentManager()).isContainerOnlyMode());
        enrolledInfo.setPreprovisioned(SharedInstanceCache.getSharedInstance().getBoolean("PREPROVISIONED"));
        enrolledInfo.setMultiTenant(SharedInstanceCache.getSharedInstance().getBoolean("IS_MULTI_TENANT"));
        enrolledInfo.setCustomMode(SharedInstanceCache.getSharedInstance().getBoolean("CUSTOM_MODE"));

        // Starts empty so that a serialization failure yields an empty array instead of a missing
        // entry.
        String EnrolledInfoStr = "";
        Gson gson = new Gson();
        try {
            EnrolledInfoStr = gson.toJson(enrolledInfo);
        } catch (Exception exception) {
            Logger2.logError(EmmPolicyCache.class, true, Log.getStackTraceString(exception));
        }


        // getBytes uses the platform default charset, and each byte is then boxed, so a 100-byte
        // JSON string becomes a 100-element Byte[].
        byte[] bytes = EnrolledInfoStr.getBytes();
        Byte[] byteArray = new Byte[bytes.length];
        for (int i = 0; i < byteArray.length; i++) {
            byteArray[i] = Byte.valueOf(bytes[i]);
        }



        result.put("EMM_SSO_DATA", byteArray);
        return result;
    }

    /**
     * Returns "0" for the primary user. For a secondary user it returns the container ID, or, when
     * that ID is null or empty, the numeric user ID as text (user 10 gives "10").
     */
    public final String getTenantOrDeviceId() {
        String tOrd = "0";
        if(DeviceInfo.isSecondaryUser()){
            tOrd = ((EmmAgentBase) ManagerRegistry.getAgentManager()).getKnoxContainerId();
            if(TextUtils.isEmpty(tOrd)){
                tOrd = String.valueOf(DeviceInfo.getUserId());
            }
        }

        return tOrd;

    }
    public final boolean isKnoxAndInstalled(){
        return DeviceInfo.isSecondaryUser() && isAgentInstalled();
    }

    public final boolean isKnoxAndNotInstalled() {
        return DeviceInfo.isSecondaryUser() && !isAgentInstalled();
    }

    /**
     * Passing true clears the cached name, so every check resolves it again. The agent counts as
     * installed only when resolveService finds the EmmAgentService component in that package; an
     * installed package without that component still reads false.
     */
    public final boolean isAgentInstalled(){
        String corePackage = getAgentPackageName(true);
        if (corePackage == null) {
            return false;
        }

        return AppContextHolder.appContext.getPackageManager().resolveService(
                new Intent().setComponent(new ComponentName(corePackage, "com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService"))
                , 0) != null;
    }

    /**
     * Fetches without the class lock. On failure the error is logged and the old reference stays.
     */
    public final void refreshKnoxAreas() {
        try {
            List knoxAreaList = BindManager.obtainManager().getKnoxManager().getKnoxAreaList();
            knoxAreasRef = new WeakReference<>(knoxAreaList);
        } catch (Exception exception) {
            Logger2.logError(EmmPolicyCache.class, true, Log.getStackTraceString(exception));
        }
    }

    /**
     * Refreshes the Knox areas, the state of the containers the agent holds.
     */
    public final void updateInventoryState() {
        refreshKnoxAreas();
    }

    /**
     * Refreshes the Knox configurations applied in the containers.
     */
    public final void updatePolicyState() {
        refreshKnoxConfigurations();
    }

    /**
     * Collects one map per entry of getKnoxAreaList. Each map is the configuration fetched for the
     * profile "Id" value when ContainerStateUtil reports an installed container, otherwise an
     * empty map.
     */
    public final void refreshKnoxConfigurations() {
        ArrayList knoxConfigurations = new ArrayList<>();
        try {
            // getKnoxAreaList is called on each pass. A null list throws NullPointerException, and
            // any exception is logged below and stops the loop.
            for (int i = 0; i < getKnoxAreaList().size(); i++) {

                if(ContainerStateUtil.hasInstalledContainer()){

                    knoxConfigurations.add(BindManager.obtainManager().getKnoxManager()
                            .getConfigurationManager((ContainerStateUtil.getProfileValue("Id")))
                            .getKnoxConfiguration(KnoxConfigurationTypes.knoxConfigurationNames));
                }
                else{
                    knoxConfigurations.add(new HashMap<>());
                }

            }
        } catch (Exception exception) {
            Logger2.logError(EmmPolicyCache.class, true, Log.getStackTraceString(exception));
        }
        new WeakReference<>(knoxConfigurations);
    }

    public final void refreshInventories() {

        Map inventories = null;
        try {
            inventories = BindManager.obtainManager().getInventoryManager().getInventories(AgentFeatureNames.agentFeatureNames);
        } catch (Exception exception) {
            Logger2.logError(EmmPolicyCache.class, true, Log.getStackTraceString(exception));
        }
        // A reference is stored even after a failure. It then holds null, so getInventories still
        // fetches again.
        inventoriesRef = new WeakReference<>(inventories);
    }

    /**
     * Returns the agent package name; check=true drops the cached value first. A name is computed
     * only when this app's package equals the lite client string. In that case the first installed
     * of the first two candidates wins, and otherwise the third is used without an install check.
     * In any other app a check leaves the name null, so isAgentInstalled returns false.
     */
    public final String getAgentPackageName(boolean check) {
        // Locks EmmAgentBase.class rather than EmmPolicyCache.class, so it does not contend with
        // the cache getters.
        synchronized (EmmAgentBase.class) {
            if(check) agentPackage = null;
            if (agentPackage == null && "com.lansabex.emm.client.lite".equals(AppContextHolder.appContext.getPackageName())) {
                agentPackage = PackageUtils.isPackageInstalled("com.lansabex.emm.emmagent.lite.lg") ? "com.lansabex.emm.emmagent.lite.lg" : (PackageUtils.isPackageInstalled("com.lansabex.emm.emmagent.lite.android") ? "com.lansabex.emm.emmagent.lite.android" : "com.lansabex.emm.emmagent.lite.samsung");
            }
            return agentPackage;
        }
    }
}
