/*
 * Holds the String values that KnoxDataUtils.deassemble packs into, and assemble unpacks from,
 * blocks marked "#E". Each field's annotation gives a one-letter shortenId tag, a fixed length (0
 * meaning a three-digit count comes first) and a priority that fixes its position in the packed
 * message. The @SerializedName keys give the same fields a Gson JSON form. getSpecifier supplies
 * the "E" used both in block prefixes and in SSID matching, and getFieldCount sizes the slot list
 * that deassemble fills by priority.
 */
package com.lansabex.emm.emmagent.core.support.knox;

import com.google.gson.annotations.SerializedName;

public class KnoxCreationDataEntity implements KnoxDataEntity{
	/**
	 * Goes into every block prefix, such as "#E03#", and into the pattern isControlMessage
	 * matches. It must differ from the other entities' specifiers, such as "R", or their blocks
	 * would be collected together.
	 */
	public static final String SPECIFIER = "E";

	/**
	 * These one-character codes fit the length=1 fields below. Such fields are read back as
	 * exactly one encoded character, so any value stored there must URL-encode to a single
	 * character.
	 */
	public static final String TENANT_TYPE_SINGLE = "S";	
	public static final String TENANT_TYPE_MULTI = "M";	

	public static final String KNOX_TYPE_COM = "C";
	public static final String KNOX_TYPE_COMP = "O";
	public static final String KNOX_TYPE_PO = "P";
	public static final String KNOX_TYPE_BYOD = "B";
	public static final String KNOX_TYPE_CL = "L";

	public static final String SERVICE_MODE_AE = "A";
	public static final String SERVICE_MODE_LEGACY = "L";	

	/**
	 * length=0 makes deassemble write the tag, a three-digit count of the URL-encoded value, then
	 * the value; tenantId "t1" becomes "A002t1". priority=0 places it first in the message.
	 */
	@SerializedName("TenantId")
	@KnoxDataFieldType(length=0, priority = 0, shortenId = "A")
	private String tenantId;

	/**
	 * With length=1 no count is written, and assemble consumes exactly one character after the tag
	 * "B". A longer value would be read partly as the following tags and shift every later field.
	 */
	@SerializedName("TenantType")
	@KnoxDataFieldType(length=1, priority = 1, shortenId = "B")
	private String tenantType;

	@SerializedName("UserId")
	@KnoxDataFieldType(length=0, priority = 2, shortenId = "C")
	private String userId;

	@SerializedName("MobileId")
	@KnoxDataFieldType(length=0, priority = 3, shortenId = "D")
	private String mobileId;

	@SerializedName("ServerUrl")
	@KnoxDataFieldType(length=0, priority = 4, shortenId = "E")
	private String serverUrl;

	/**
	 * Fixed at 32 characters of URL-encoded text after the tag "F". A value of any other encoded
	 * length makes assemble read a wrong slice.
	 */
	@SerializedName("KnoxContainerId")
	@KnoxDataFieldType(length=32, priority = 5, shortenId = "F")
	private String knoxContainerId;

	@SerializedName("KnoxType")
	@KnoxDataFieldType(length=1, priority = 6, shortenId = "G")
	private String knoxType;

	@SerializedName("KnoxName")
	@KnoxDataFieldType(length=0, priority = 7, shortenId = "H")
	private String knoxName;

	@SerializedName("UnenrollCodeHash")
	@KnoxDataFieldType(length=0, priority = 8, shortenId = "I")
	private String unenrollCodeHash;

	@SerializedName("MessageVersion")
	@KnoxDataFieldType(length=1, priority = 9, shortenId = "J")
	private String messageVersion;

	/**
	 * Has no getter or setter; only the reflection in KnoxDataUtils reads and writes it, through
	 * the tag "K".
	 */
	@SerializedName("HasAdvancedLicense")
	@KnoxDataFieldType(length=1, priority = 10, shortenId = "K")
	private String advancedLicense;

	//KnoxService 사용여부
	@SerializedName("ServiceMode")
	@KnoxDataFieldType(length=1, priority = 11, shortenId = "L")
	private String serviceMode;

	@SerializedName("KnoxLicenseType")
	@KnoxDataFieldType(length=0, priority = 12, shortenId = "M")
	private String knoxLicenseType;
	
	/**
	 * Defaults to "T", so deassemble emits "NT" unless assemble has overwritten it from tag "N".
	 * Like advancedLicense, it has no accessor.
	 */
	@SerializedName("IsNewLoginProcess")
	@KnoxDataFieldType(length=1, priority = 13, shortenId = "N")
	private String isNewLoginProcess = "T";

	/**
	 * Must equal the number of annotated fields and exceed the highest priority, 13. deassemble
	 * creates this many slots and sets each field at its priority index, so a smaller count throws
	 * IndexOutOfBoundsException and a larger one leaves an unfilled slot.
	 */
	private static final int FIELD_COUNT = 14;

	public int getFieldCount(){
		return FIELD_COUNT;
	}

	public String getSpecifier(){
		return SPECIFIER;
	}

	/**
	 * @return the knoxContainerId
	 */
	public String getKnoxContainerId() {
		return knoxContainerId;
	}

	/**
	 * @return the knoxLicenseType
	 */
	public String getKnoxLicenseType() {
		return knoxLicenseType;
	}

	/**
	 * @return the knoxName
	 */
	public String getKnoxName() {
		return knoxName;
	}

	/**
	 * @return the knoxType
	 */
	public String getKnoxType() {
		return knoxType;
	}

	/**
	 * @return the messageVersion
	 */
	public String getMessageVersion() {
		return messageVersion;
	}

	/**
	 * @return the mobileId
	 */
	public String getMobileId() {
		return mobileId;
	}

	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * @return the tenantId
	 */
	public String getTenantId() {
		return tenantId;
	}

	/**
	 * @return the tenantType
	 */
	public String getTenantType() {
		return tenantType;
	}

	/**
	 * @return the unenrollCodeHash
	 */
	public String getUnenrollCodeHash() {
		return unenrollCodeHash;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param knoxContainerId the knoxContainerId to set
	 */
	public void setKnoxContainerId(String knoxContainerId) {
		this.knoxContainerId = knoxContainerId;
	}

	/**
	 * @param knoxLicenseType the knoxLicenseType to set
	 */
	public void setKnoxLicenseType(String knoxLicenseType) {
		this.knoxLicenseType = knoxLicenseType;
	}

	/**
	 * @param knoxName the knoxName to set
	 */
	public void setKnoxName(String knoxName) {
		this.knoxName = knoxName;
	}

	/**
	 * @param knoxType the knoxType to set
	 */
	public void setKnoxType(String knoxType) {
		this.knoxType = knoxType;
	}

	/**
	 * @param messageVersion the messageVersion to set
	 */
	public void setMessageVersion(String messageVersion) {
		this.messageVersion = messageVersion;
	}

	/**
	 * @param mobileId the mobileId to set
	 */
	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	/**
	 * @param serverUrl the serverUrl to set
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * @param tenantId the tenantId to set
	 */
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * @param tenantType the tenantType to set
	 */
	public void setTenantType(String tenantType) {
		this.tenantType = tenantType;
	}

	/**
	 * @param unenrollCodeHash the unenrollCodeHash to set
	 */
	public void setUnenrollCodeHash(String unenrollCodeHash) {
		this.unenrollCodeHash = unenrollCodeHash;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Prints all fourteen annotated fields, including those without accessors, so it shows the
	 * full state after assemble has run.
	 */
	public String toString(){
		StringBuilder builder = new StringBuilder();

		builder.append("KnoxCreationDataEntity{" );
		builder.append("tenantId='" ).append(tenantId).append('\'');
		builder.append(", tenantType='" ).append(tenantType).append('\'');
		builder.append(", userId='" ).append(userId).append('\'');
		builder.append(", mobileId='" ).append(mobileId).append('\'');
		builder.append(", serverUrl='" ).append(serverUrl).append('\'');
		builder.append(", knoxContainerId='" ).append(knoxContainerId).append('\'');
		builder.append(", knoxType='" ).append(knoxType).append('\'');
		builder.append(", knoxName='" ).append(knoxName).append('\'');
		builder.append(", unenrollCodeHash='" ).append(unenrollCodeHash).append('\'');
		builder.append(", messageVersion='" ).append(messageVersion).append('\'');
		builder.append(", advancedLicense='" ).append(advancedLicense).append('\'');
		builder.append(", serviceMode='" ).append(serviceMode).append('\'');
		builder.append(", knoxLicenseType='" ).append(knoxLicenseType).append('\'');
		builder.append(", isNewLoginProcess='" ).append(isNewLoginProcess).append('\'');
		builder.append('}');

		return builder.toString();
	}
}
