package app.manage;

import app.model2.DevicePolicy;

/**
 * The client profile as ManagerRegistry.getClientProfileManager() hands it out; implemented by
 * ClientProfileManager.
 */
public interface ManageDeleteTag {
    DevicePolicy getClientProfile();

    void saveProfile(String profileJson);
}
