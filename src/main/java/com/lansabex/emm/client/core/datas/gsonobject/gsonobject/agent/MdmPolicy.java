/*
 * Gson-mapped device restriction policy in which each field holds a setting string under a fixed
 * JSON key. Every field starts as null, whether implicitly as for the Bluetooth fields or
 * explicitly as for the rest. Each allow method writes the literal "Allow" into one field. Camera
 * and Gps are the only fields set through setters, which store whatever string the caller passes,
 * null included. No method clears a field, so a value once set stays until the object is rebuilt.
 * Gson skips null fields by default when serializing, so restrictions never set do not appear in
 * the JSON unless the Gson instance is configured to serialize nulls.
 */
package com.lansabex.emm.client.core.datas.gsonobject.gsonobject.agent;

import com.google.gson.annotations.SerializedName;

import unnamed.StringUtils;

public final class MdmPolicy {

    /**
     * These four Bluetooth fields have no initializer but are null by Java default, the same as
     * the fields that are set to null explicitly.
     */
    @SerializedName("BlueTooth")
    String blueTooth;

    @SerializedName("BlueToothDataTransfer")
    String blueToothDataTransfer;

    @SerializedName("BlueToothDesktopConnectivity")
    String blueToothDesktopConnectivity;

    @SerializedName("BlueToothTethering")
    String blueToothTethering;

    @SerializedName("AudioRecord")
    String audioRecord = null;

    @SerializedName("Microphone")
    String microphone = null;

    @SerializedName("ScreenCapture")
    String screenCapture = null;

    @SerializedName("UsbPcConnectivity")
    String usbPcConnectivity = null;

    @SerializedName("UsbDebugging")
    String usbDebugging = null;

    @SerializedName("UsbHostStorage")
    String usbHostStorage = null;

    @SerializedName("UsbTethering")
    String usbTethering = null;

    public final void allowBlueTooth() {
        this.blueTooth = "Allow";
    }

    public final void allowBlueToothTethering() {
        this.blueToothTethering = "Allow";
    }

    public final void allowBlueToothDataTransfer() {
        this.blueToothDataTransfer = "Allow";
    }

    public final void allowBlueToothDesktopConnectivity() {
        this.blueToothDesktopConnectivity = "Allow";
    }

    @SerializedName("Camera")
    String camera = null;

    /**
     * Unlike the allow methods, this setter takes any caller value. The same holds for setGps.
     */
    public final void setCamera(String str) {
        this.camera = str;
    }

    @SerializedName("Gps")
    String gps = null;

    public final void setGps(String str) {
        this.gps = str;
    }

    public final void allowScreenCapture() {
        this.screenCapture = "Allow";
    }

    public final void allowUsbPcConnectivity() {
        this.usbPcConnectivity = "Allow";
    }

    public final void allowUsbDebugging() {
        this.usbDebugging = "Allow";
    }

    public final void allowUsbHostStorage() {
        this.usbHostStorage = "Allow";
    }

    public final void allowUsbTethering() {
        this.usbTethering = "Allow";
    }

    @SerializedName("WiFi")
    String wiFi = null;

    @SerializedName("WiFiDirect")
    String wiFiDirect = null;

    @SerializedName("WiFiHotSpot")
    String wiFiHotSpot = null;

    public final void allowWiFi() {
        this.wiFi = "Allow";
    }

    public final void allowWiFiDirect() {
        this.wiFiDirect = "Allow";
    }

    public final void allowWiFiHotSpot() {
        this.wiFiHotSpot = "Allow";
    }

    public final void allowAudioRecord() {
        this.audioRecord = "Allow";
    }

    public final void allowMicrophone() {
        this.microphone = "Allow";
    }

    @SerializedName("Clipboard")
    String clipboard = null;

    public final void allowClipboard() {
        this.clipboard = "Allow";
    }

    /**
     * Builds a debug string that begins with the "MDMPolicy [" prefix. Fields that were never set
     * print as "null" because StringBuilder.append writes null references that way, for example
     * "MDMPolicy [BlueTooth=Allow, BlueToothTethering=null, ...".
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("MDMPolicy [BlueTooth=");
        sb.append(this.blueTooth);
        sb.append(", BlueToothTethering=");
        sb.append(this.blueToothTethering);
        sb.append(", BlueToothDataTransfer=");
        sb.append(this.blueToothDataTransfer);
        sb.append(", BlueToothDesktopConnectivity=");
        sb.append(this.blueToothDesktopConnectivity);
        sb.append(", Camera=");
        sb.append(this.camera);
        sb.append(", Gps=");
        sb.append(this.gps);
        sb.append(", AudioRecord=");
        sb.append(this.audioRecord);
        sb.append(", Microphone=");
        sb.append(this.microphone);
        sb.append(", Clipboard=");
        sb.append(this.clipboard);
        sb.append(", ScreenCapture=");
        sb.append(this.screenCapture);
        sb.append(", UsbPcConnectivity=");
        sb.append(this.usbPcConnectivity);
        sb.append(", UsbDebugging=");
        sb.append(this.usbDebugging);
        sb.append(", UsbHostStorage=");
        sb.append(this.usbHostStorage);
        sb.append(", UsbTethering=");
        sb.append(this.usbTethering);
        sb.append(", WiFi=");
        sb.append(this.wiFi);
        sb.append(", WiFiDirect=");
        sb.append(this.wiFiDirect);
        sb.append(", WiFiHotSpot=");
        // The last field value and the closing "]" are passed to StringUtils.appendAndToString,
        // which finishes the string.
        return StringUtils.appendAndToString(sb, this.wiFiHotSpot, "]");
    }
}
