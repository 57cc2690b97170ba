/*
 * Holds eleven kiosk switches that Gson binds from JSON keys named after each setting with a "Use"
 * prefix, such as "UseWiFi" or "UseLanguage". Each switch is a plain boolean with a getter and a
 * setter and no other logic, so anything that acts on the settings only reads these flags. A key
 * missing from the JSON leaves its field at the false set by the field initializer, because Gson
 * builds the object through the no-argument constructor before it assigns values.
 */
package com.lansabex.emm.emmagent.service.general.policy.kiosk;

import com.google.gson.annotations.SerializedName;
import com.lansabex.emm.emmagent.core.actionentity.base.AbstractEntity;

public class KioskSettingEntity extends AbstractEntity
{
	/**
	 * The explicit false is the value every switch keeps when the server omits its key, so a
	 * partial payload disables anything it does not name.
	 */
	@SerializedName("UseWiFi") 					private boolean useWiFi                    = false;
	@SerializedName("UseBluetooth") 			private boolean useBluetooth               = false;
	@SerializedName("UseNfc") 					private boolean useNfc                     = false;
	@SerializedName("UseMobileData") 			private boolean useMobileData              = false;
	@SerializedName("UseLocation") 				private boolean useLocation                = false;
	@SerializedName("UseDisplay") 				private boolean useDisplay                 = false;
	@SerializedName("UseScreenLock") 			private boolean useScreenLock              = false;
	@SerializedName("UseSound") 				private boolean useSound                   = false;
	@SerializedName("UseDeviceMaintenance") 	private boolean useDeviceMaintenance       = false;
	@SerializedName("UseMobileNetwork") 		private boolean useMobileNetwork           = false;
	@SerializedName("UseLanguage") 				private boolean useLanguage                = false;

	/**
	 * The accessors come in is/set pairs, one per field, in alphabetical order rather than the
	 * order of the fields.
	 */
	public boolean isUseBluetooth()
	{
		return useBluetooth;
	}

	public boolean isUseDeviceMaintenance()
	{
		return useDeviceMaintenance;
	}

	public boolean isUseDisplay()
	{
		return useDisplay;
	}

	public boolean isUseLanguage()
	{
		return useLanguage;
	}

	public boolean isUseLocation()
	{
		return useLocation;
	}

	public boolean isUseMobileData()
	{
		return useMobileData;
	}

	public boolean isUseMobileNetwork()
	{
		return useMobileNetwork;
	}

	public boolean isUseNfc()
	{
		return useNfc;
	}

	public boolean isUseScreenLock()
	{
		return useScreenLock;
	}

	public boolean isUseSound()
	{
		return useSound;
	}

	public boolean isUseWiFi()
	{
		return useWiFi;
	}

	public void setUseBluetooth(boolean useBluetooth)
	{
		this.useBluetooth = useBluetooth;
	}

	public void setUseDeviceMaintenance(boolean useDeviceMaintenance)
	{
		this.useDeviceMaintenance = useDeviceMaintenance;
	}

	public void setUseDisplay(boolean useDisplay)
	{
		this.useDisplay = useDisplay;
	}

	public void setUseLanguage(boolean useLanguage)
	{
		this.useLanguage = useLanguage;
	}

	public void setUseLocation(boolean useLocation)
	{
		this.useLocation = useLocation;
	}

	public void setUseMobileData(boolean useMobileData)
	{
		this.useMobileData = useMobileData;
	}

	public void setUseMobileNetwork(boolean useMobileNetwork)
	{
		this.useMobileNetwork = useMobileNetwork;
	}

	public void setUseNfc(boolean useNfc)
	{
		this.useNfc = useNfc;
	}

	public void setUseScreenLock(boolean useScreenLock)
	{
		this.useScreenLock = useScreenLock;
	}

	public void setUseSound(boolean useSound)
	{
		this.useSound = useSound;
	}

	public void setUseWiFi(boolean useWiFi)
	{
		this.useWiFi = useWiFi;
	}
}
