/*
 * Collects screen and model details for outgoing JSON, each stored as a string through its setter,
 * so callers convert numbers such as width or dpi first.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo {

    @SerializedName("OS")
    private String os;

    @SerializedName("Width")
    private String width;

    @SerializedName("Height")
    private String height;

    @SerializedName("Xdpi")
    private String xdpi;

    @SerializedName("Ydpi")
    private String ydpi;

    @SerializedName("Model")
    private String model;

    public final void setHeight(String height) {
        this.height = height;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    /**
     * The OS key has only this fixed setter, so it holds "android" once called and null before
     * that.
     */
    public final void setOsAndroid() {
        this.os = "android";
    }

    public final void setWidth(String width) {
        this.width = width;
    }

    public final void setXdpi(String xdpi) {
        this.xdpi = xdpi;
    }

    public final void setYdpi(String ydpi) {
        this.ydpi = ydpi;
    }
}
