/*
 * Mutable holder for one protocol message: tenant and device ids, protocol version, type, payload
 * string, encryption flag, and the alert, cipher suite and compression set on it. Constructors set
 * only the leading fields, and the rest stay null or false until their setters run. The predicates
 * read the same fields the setters write, so their answers change with later setter calls.
 */
package com.lansabex.emm.emmagent.core.support.message;

public class MessageData {

	private String tenantId;

	private String deviceId;

	private ProtocolVersion version;

	private String message;

	private boolean encrypted;

	private Alert alert;

	private CipherSuite cipherSuite;

	private CompressionMethod compressionMethod;

	private MessageType type;

	public MessageData(String tenantId, String deviceId)
	{
		this.tenantId = tenantId;
		this.deviceId = deviceId;
	}

	public MessageData(String tenantId, String deviceId, ProtocolVersion version)
	{
		this.tenantId = tenantId;
		this.deviceId = deviceId;
		this.version = version;
	}

	public MessageData(String tenantId, String deviceId, ProtocolVersion version, MessageType type)
	{
		this.tenantId = tenantId;
		this.deviceId = deviceId;
		this.version = version;
		this.type = type;
	}

	public Alert getAlert()
	{
		return this.alert;
	}

	public CipherSuite getCipherSuite()
	{
		return this.cipherSuite;
	}

	public CompressionMethod getCompressionMethod()
	{
		return this.compressionMethod;
	}

	public String getDeviceId()
	{
		return this.deviceId;
	}

	public String getMessage()
	{
		return this.message;
	}

	public String getTenantId()
	{
		return this.tenantId;
	}

	public MessageType getType()
	{
		return this.type;
	}

	public ProtocolVersion getVersion()
	{
		return this.version;
	}

	/**
	 * hasAlert and isAlert apply the same null test and always agree.
	 */
	public boolean hasAlert()
	{
		return getAlert() != null;
	}

	public boolean isAlert()
	{
		return getAlert() != null;
	}

	/**
	 * True only for CHANGE_SPEC_REQUEST or CHANGE_SPEC_RESPONSE. A null type, as the two shorter
	 * constructors leave it, gives false here and in isRecord.
	 */
	public boolean isControll()
	{
		return (MessageType.CHANGE_SPEC_REQUEST == this.type)
			|| (MessageType.CHANGE_SPEC_RESPONSE == this.type);
	}

	public boolean isEncrypted()
	{
		return this.encrypted;
	}

	public boolean isRecord()
	{
		return (MessageType.RECORD_REQUEST == this.type)
			|| (MessageType.RECORD_RESPONSE == this.type);
	}

	/**
	 * True for any control message, and for the alerts PROTOCOL_VERSION and INSUFFICIENT_SECURITY
	 * whatever the type. For example, a RECORD_REQUEST with HANDSHAKE_FAILURE returns false, while
	 * one with PROTOCOL_VERSION returns true.
	 */
	public boolean retry()
	{
		if (isControll() 
				|| (Alert.PROTOCOL_VERSION == this.alert || Alert.INSUFFICIENT_SECURITY == this.alert)) {
			return true;
		}
		return false;
	}

	public void setAlert(Alert alert)
	{
		this.alert = alert;
	}

	public void setCipherSuite(CipherSuite cipherSuite)
	{
		this.cipherSuite = cipherSuite;
	}

	public void setCompressionMethod(CompressionMethod compressionMethod)
	{
		this.compressionMethod = compressionMethod;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	public void setType(MessageType type)
	{
		this.type = type;
	}

	public void setVersion(ProtocolVersion version)
	{
		this.version = version;
	}

}
