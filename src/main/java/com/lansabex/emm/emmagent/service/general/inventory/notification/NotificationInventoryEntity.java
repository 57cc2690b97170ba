/*
 * Holds three notification display flags that Gson maps to and from the JSON keys given in the
 * annotations. Each flag has an initial value that stays in place when the key is missing from the
 * JSON.
 */
package com.lansabex.emm.emmagent.service.general.inventory.notification;

import com.google.gson.annotations.SerializedName;

/** Notification inventory 를 위한 클래스 제공 */
public class NotificationInventoryEntity {

    /**
     * Defaults to true, so event-on notifications are shown unless the JSON sets this to false.
     */
    @SerializedName("ShowEventOnNotification")
	private boolean showEventOnNotification = true;

    /**
     * Defaults to false, unlike the other two flags.
     */
    @SerializedName("ShowEventOffNotification")
    private boolean showEventOffNotification = false;

    /**
     * Defaults to true, like the event-on flag.
     */
    @SerializedName("OngoingPolicyNotification")
    private boolean ongoingPolicyNotificaiton = true;

    public boolean isOngoingPolicyNotificaiton() {
        return ongoingPolicyNotificaiton;
    }

    public boolean isShowEventOffNotification() {
        return showEventOffNotification;
    }

    public boolean isShowEventOnNotification() {
        return showEventOnNotification;
    }

    public void setOngoingPolicyNotificaiton(boolean ongoingPolicyNotificaiton) {
        this.ongoingPolicyNotificaiton = ongoingPolicyNotificaiton;
    }

    public void setShowEventOffNotification(boolean showEventOffNotification) {
        this.showEventOffNotification = showEventOffNotification;
    }

    public void setShowEventOnNotification(boolean showEventOnNotification) {
        this.showEventOnNotification = showEventOnNotification;
    }
}
