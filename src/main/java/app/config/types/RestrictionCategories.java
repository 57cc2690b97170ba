/*
 * Lists eleven restriction category names as one shared constant array.
 */
package app.config.types;

public interface RestrictionCategories {
    String[] restrictionCategoryNames = {"WiFi", "Bluetooth", "Camera", "System", "Password", "Microphone", "Browser", "App", "Usb", "Location", "Notification"};
}
