package agent;

import android.util.Log;

import java.util.Map;

import logging.Logger2;
import app.registry.ManagerRegistry;

public final class ContainerStateUtil {
    public static final ContainerStateUtil instance = new ContainerStateUtil();

    /**
     * Shared mutable index into the Knox area list. It is written by hasInstalledContainer() and
     * read by getProfileValue(), so call order decides which container is read.
     */
    public static int currentIndex = 0;

    /**
     * Get the profile infomation.
     *
     * @param profileKey Knox container profile key. <br>
     *                   <i>e.g. State, ManagedProfileType</i>
     * @return string State profile value. default empty String.
     */
    public static String getProfileValue(String profileKey) {
        String profileValue = "";
        try {
            // Reads the #{currentIndex}th container info from the knox area list.
            // #currentIndex is updated in #hasInstalledContainer()
            Map areaInfo = (Map) ((EmmPolicyCache)ManagerRegistry.getAgentManager()).getKnoxAreaList().get(currentIndex);
            // An index outside the list, or a missing list, is caught and yields an empty string.
            // A missing key yields null.
            profileValue = (String) areaInfo.get(profileKey);
        } catch (Exception e) {
            Logger2.error(ContainerStateUtil.class, true, Log.getStackTraceString(e));
        }
        Logger2.debug(ContainerStateUtil.class, "Name : " + profileKey + ", Result : " + profileValue);
        return profileValue;
    }

    /**
     * Check whether the selected Knox container is a managed profile.
     *
     * @return true if the container's managed profile type is LegacyBYOD, AdvancedPO or PO.
     */
    public static boolean isManagedProfile() {
        // 1. Check Container list existing
        try{
            // isKnoxUser() also refreshes the area list before the profile is read.
            boolean knoxLibModeCheck = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser();
            if(knoxLibModeCheck == false){
                return false;
            }
            //2. Check Profile type is managed profile
            String value = getProfileValue("ManagedProfileType");
            boolean profileMode = "LegacyBYOD".equals(value) || "AdvancedPO".equals(value)
            || "PO".equals(value);
            return profileMode;
        }
        catch (Exception e) {
            Logger2.error(ContainerStateUtil.class, true, Log.getStackTraceString(e));
        }

        return false;

    }

    /***
     * Check if there's an (container type) installed/changed/cannotRemove container.
     *
     * @return true if container is found.
     */
    public static boolean hasInstalledContainer() {
        // 1. Check Container list existing
        try {
            boolean knoxLibModeCheck = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isKnoxUser();
            if(knoxLibModeCheck == false){
                return false;
            }
            else{
                // 2. Check at least 1 container saved
                for (int i = 0; i < ((EmmPolicyCache)ManagerRegistry.getAgentManager()).getKnoxAreaList().size(); i++) {
                    // On a match, currentIndex keeps pointing at that container. With no match, it
                    // is left at the last index.
                    currentIndex = i;
                    String value = getProfileValue("State");
                    // A container with no State is skipped so the remaining containers are
                    // still checked.
                    if (value == null) {
                        continue;
                    }
                    switch (value) {
                        case "Changed":
                        case "CannotRemove":
                        case "Installed":
                            return true;
                    }
                }
            }
        }
        catch (Exception e) {
            Logger2.error(ContainerStateUtil.class, true, Log.getStackTraceString(e));
        }

        return false;
    }
}
