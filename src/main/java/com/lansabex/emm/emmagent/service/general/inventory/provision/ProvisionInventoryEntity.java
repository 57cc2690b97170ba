/*
 * Carries the device ID and server public key that Gson fills from the "DeviceId" and "PublicKey"
 * JSON keys. Each value has a plain getter and setter, and the key is kept as a string.
 */
package com.lansabex.emm.emmagent.service.general.inventory.provision;

import com.google.gson.annotations.SerializedName;

/**
 * 초기 DeviceId, 서버 Public Key 가 들어 있음
 */
public class ProvisionInventoryEntity
{
	@SerializedName("DeviceId")						private String deviceId;
	@SerializedName("PublicKey")					private String serverPublicKey;

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getServerPublicKey()
	{
		return serverPublicKey;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setServerPublicKey(String serverPublicKey)
	{
		this.serverPublicKey = serverPublicKey;
	}
}
