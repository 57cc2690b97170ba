/*
 * Holds the pre-provisioning inventory as a bean that Gson turns into JSON. Each field carries a
 * @SerializedName key, and all of its methods are setters. Code that knows the provisioning result
 * fills the fields through the setters, and Gson's reflective field access reads them out under
 * the annotated keys. Most values are Strings, even ports, timeouts and sizes, while a few flags
 * are boolean and one set of flags is an int.
 */
package com.lansabex.emm.emmagent.service.general.inventory.preprovision;

import com.google.gson.annotations.SerializedName;

/**
 * Pre-provision inventory handed to the agent as JSON (EnrollmentManager.setServerInfo, KnoxManager.knoxContainerInit):
 * the server endpoints, licence, enroller and ids the client learned at provisioning, or the provisioning error.
 */
public class PreProvisionInventoryEntity
{
	/**
	 * Gson uses the annotated name, not the Java field name, as the JSON key. Renaming a field is
	 * harmless, but changing an annotation changes the JSON that readers see.
	 */
	@SerializedName("TenantId")	private String tenantId;
	@SerializedName("InstallerPackageName")	private String installerPackageName;
	@SerializedName("InstallerSignature")	private String installerSignature;
	/**
	 * Install location of the client, kept as a string exactly as provided.
	 */
	@SerializedName("EmmClientInstallUrl")	private String emmClientInstallUrl;
	/**
	 * Connection settings of the Emm server. The port and the timeout are strings too, so a port
	 * set as "443" is written as "EmmServerPort":"443", not as a number.
	 */
	@SerializedName("EmmServerIp")	private String emmServerIp;
	@SerializedName("EmmServerPort")	private String emmServerPort;
	@SerializedName("EmmContextUrl")	private String emmContextUrl;
	@SerializedName("EmmConnectionType")	private String emmConnectionType;
	@SerializedName("EmmCompress")	private String emmCompress;
	@SerializedName("EmmTimeoutms")	private String emmTimeoutms;
	@SerializedName("EmmDataType")	private String emmDataType;
	/**
	 * Device certificate server endpoint, then the key strings and the alias. All are stored and
	 * serialized as the text given to the setters.
	 */
	@SerializedName("DeviceCertificateServerIp")	private String deviceCertificateServerIp;
	@SerializedName("DeviceCertificateServerProtocol")	private String deviceCertificateServerProtocol;
	@SerializedName("DeviceCertificateServerPort")	private String deviceCertificateServerPort;
	@SerializedName("DeviceCertificateServerContext")	private String deviceCertificateServerContext;
	@SerializedName("DevicePrivateKey")	private String devicePrivateKey;
	@SerializedName("DevicePublicKey")	private String devicePublicKey;
	@SerializedName("DeviceCertificateAlias")	private String deviceCertificateAlias;
	/**
	 * Size limits, history and connection settings for the audit and log uploads, all kept as
	 * strings.
	 */
	@SerializedName("AuditMaxFileSizeLimit")	private String auditMaxFileSizeLimit;
	@SerializedName("LogConnectionType")	private String logConnectionType;
	@SerializedName("LogServerIp")	private String logServerIp;
	@SerializedName("LogServerPort")	private String logServerPort;
	@SerializedName("LogContextUrl")	private String logContextUrl;
	@SerializedName("LogTimeoutms")	private String logTimeoutms;
	@SerializedName("LogMaxFileSizeLimit")	private String logMaxFileSizeLimit;
	@SerializedName("LogMaxHistory")	private String logMaxHistory;
	/**
	 * Push host and port pairs plus a region id, all kept as strings.
	 */
	@SerializedName("PushMpsHost")	private String pushMpsHost;
	@SerializedName("PushMpsPort")	private String pushMpsPort;
	@SerializedName("PushSpsHost")	private String pushSpsHost;
	@SerializedName("PushSpsPort")	private String pushSpsPort;
	@SerializedName("PushRegionId")	private String pushRegionId;
	/**
	 * Licence text included in the JSON as given.
	 */
	@SerializedName("License")	private String license;
	/**
	 * Ats host and port, kept as strings like the other endpoints.
	 */
	@SerializedName("AtsHost")	private String atsHost;
	@SerializedName("AtsPort")	private String atsPort;
	/**
	 * Primitive fields have no null state: an unset boolean is written as false and updateFlags as
	 * 0. With a default Gson instance, unset String fields are left out of the JSON.
	 */
	@SerializedName("DoNotApplyPolicyBeforeLogin")	private boolean doNotApplyPolicyBeforeLogin;
	@SerializedName("LogShow")	private boolean logShow;
	/**
	 * Tenant type, then the user id and mobile id learned at provisioning.
	 */
	@SerializedName("TenantType")	private String tenantType;
	@SerializedName("UserId")	private String userId;
	@SerializedName("MobileId")	private String mobileId;
	/**
	 * Tms connection type, server IP and port, kept as strings.
	 */
	@SerializedName("TmsConnectionType")	private String tmsConnectionType;
	@SerializedName("TmsServerIp")	private String tmsServerIp;
	@SerializedName("TmsServerPort")	private String tmsServerPort;
	/**
	 * Provisioning outcome. When the flag is false, the error code and detail message explain why;
	 * when it is true, they can stay unset.
	 */
	@SerializedName("ProvisionSucceeded")	private boolean provisionSucceeded;
	@SerializedName("ProvisionErrorCode")	private String provisionErrorCode;
	@SerializedName("ProvisionErrorDetailMessage")	private String provisionErrorDetailMessage;
	/**
	 * Enroller recorded as a plain string.
	 */
	@SerializedName("Enroller")	private String enroller;
	/**
	 * Update flags as a raw int, 0 unless set.
	 */
	@SerializedName("UpdateFlags")	private int updateFlags;

	/**
	 * The class exposes only setters, so these are the only way code outside Gson gives the fields
	 * their values.
	 */
	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	public void setInstallerPackageName(String installerPackageName)
	{
		this.installerPackageName = installerPackageName;
	}

	public void setInstallerSignature(String installerSignature)
	{
		this.installerSignature = installerSignature;
	}

	public void setEmmClientInstallUrl(String emmClientInstallUrl)
	{
		this.emmClientInstallUrl = emmClientInstallUrl;
	}

	public void setEmmServerIp(String emmServerIp)
	{
		this.emmServerIp = emmServerIp;
	}

	public void setEmmServerPort(String emmServerPort)
	{
		this.emmServerPort = emmServerPort;
	}

	public void setEmmContextUrl(String emmContextUrl)
	{
		this.emmContextUrl = emmContextUrl;
	}

	public void setEmmConnectionType(String emmConnectionType)
	{
		this.emmConnectionType = emmConnectionType;
	}

	public void setEmmCompress(String emmCompress)
	{
		this.emmCompress = emmCompress;
	}

	public void setEmmTimeoutms(String emmTimeoutms)
	{
		this.emmTimeoutms = emmTimeoutms;
	}

	public void setEmmDataType(String emmDataType)
	{
		this.emmDataType = emmDataType;
	}

	public void setDeviceCertificateServerIp(String deviceCertificateServerIp)
	{
		this.deviceCertificateServerIp = deviceCertificateServerIp;
	}

	public void setDeviceCertificateServerProtocol(String deviceCertificateServerProtocol)
	{
		this.deviceCertificateServerProtocol = deviceCertificateServerProtocol;
	}

	public void setDeviceCertificateServerPort(String deviceCertificateServerPort)
	{
		this.deviceCertificateServerPort = deviceCertificateServerPort;
	}

	public void setDeviceCertificateServerContext(String deviceCertificateServerContext)
	{
		this.deviceCertificateServerContext = deviceCertificateServerContext;
	}

	/**
	 * Stores the private key string as given; Gson writes it under "DevicePrivateKey" along with
	 * everything else.
	 */
	public void setDevicePrivateKey(String devicePrivateKey)
	{
		this.devicePrivateKey = devicePrivateKey;
	}

	public void setDevicePublicKey(String devicePublicKey)
	{
		this.devicePublicKey = devicePublicKey;
	}

	public void setDeviceCertificateAlias(String deviceCertificateAlias)
	{
		this.deviceCertificateAlias = deviceCertificateAlias;
	}

	public void setAuditMaxFileSizeLimit(String auditMaxFileSizeLimit)
	{
		this.auditMaxFileSizeLimit = auditMaxFileSizeLimit;
	}

	public void setLogConnectionType(String logConnectionType)
	{
		this.logConnectionType = logConnectionType;
	}

	public void setLogServerIp(String logServerIp)
	{
		this.logServerIp = logServerIp;
	}

	public void setLogServerPort(String logServerPort)
	{
		this.logServerPort = logServerPort;
	}

	public void setLogContextUrl(String logContextUrl)
	{
		this.logContextUrl = logContextUrl;
	}

	public void setLogTimeoutms(String logTimeoutms)
	{
		this.logTimeoutms = logTimeoutms;
	}

	public void setLogMaxFileSizeLimit(String logMaxFileSizeLimit)
	{
		this.logMaxFileSizeLimit = logMaxFileSizeLimit;
	}

	public void setLogMaxHistory(String logMaxHistory)
	{
		this.logMaxHistory = logMaxHistory;
	}

	public void setPushMpsHost(String pushMpsHost)
	{
		this.pushMpsHost = pushMpsHost;
	}

	public void setPushMpsPort(String pushMpsPort)
	{
		this.pushMpsPort = pushMpsPort;
	}

	public void setPushSpsHost(String pushSpsHost)
	{
		this.pushSpsHost = pushSpsHost;
	}

	public void setPushSpsPort(String pushSpsPort)
	{
		this.pushSpsPort = pushSpsPort;
	}

	public void setPushRegionId(String pushRegionId)
	{
		this.pushRegionId = pushRegionId;
	}

	public void setLicense(String license)
	{
		this.license = license;
	}

	public void setAtsHost(String atsHost)
	{
		this.atsHost = atsHost;
	}

	public void setAtsPort(String atsPort)
	{
		this.atsPort = atsPort;
	}

	/**
	 * false, the primitive default, unless this is called with true.
	 */
	public void setDoNotApplyPolicyBeforeLogin(boolean doNotApplyPolicyBeforeLogin)
	{
		this.doNotApplyPolicyBeforeLogin = doNotApplyPolicyBeforeLogin;
	}

	public void setLogShow(boolean logShow)
	{
		this.logShow = logShow;
	}

	public void setTenantType(String tenantType)
	{
		this.tenantType = tenantType;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setMobileId(String mobileId)
	{
		this.mobileId = mobileId;
	}

	public void setTmsConnectionType(String tmsConnectionType)
	{
		this.tmsConnectionType = tmsConnectionType;
	}

	public void setTmsServerIp(String tmsServerIp)
	{
		this.tmsServerIp = tmsServerIp;
	}

	public void setTmsServerPort(String tmsServerPort)
	{
		this.tmsServerPort = tmsServerPort;
	}

	/**
	 * Set this together with the error code and detail message when provisioning fails, so the
	 * JSON carries both the outcome and its cause.
	 */
	public void setProvisionSucceeded(boolean provisionSucceeded)
	{
		this.provisionSucceeded = provisionSucceeded;
	}

	public void setProvisionErrorCode(String provisionErrorCode)
	{
		this.provisionErrorCode = provisionErrorCode;
	}

	public void setProvisionErrorDetailMessage(String provisionErrorDetailMessage)
	{
		this.provisionErrorDetailMessage = provisionErrorDetailMessage;
	}

	public void setEnroller(String enroller)
	{
		this.enroller = enroller;
	}

	/**
	 * The int is stored as is, and Gson writes it as a JSON number, unlike the string-typed
	 * fields.
	 */
	public void setUpdateFlags(int updateFlags)
	{
		this.updateFlags = updateFlags;
	}
}
