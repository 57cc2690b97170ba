/*
 * Defines the alerts a message can carry, each with a display name and a one-byte code; fromByte
 * reverses toByte by scanning values() in declaration order.
 */
package com.lansabex.emm.emmagent.core.support.message;

public enum Alert {

	DECRYPTION_FAILED("DecryptionFailed", (byte) 21),

	DECOMPRESSION_FAILURE("DecompressionFailure", (byte) 30),

	HANDSHAKE_FAILURE("HandshakeFailure", (byte) 40),

	ILLEGAL_PARAMETERS("IllegalParameters", (byte) 47),

	DECRYPT_ERROR("DecryptError", (byte) 51),

	PROTOCOL_VERSION("ProtocolVersion", (byte) 70),

	INSUFFICIENT_SECURITY("InsufficientSecurity", (byte) 71),

	INTERNAL_ERROR("InternalError", (byte) 80);

	/**
	 * Returns null rather than throwing for a byte no constant uses, such as 0 or 99, so callers
	 * must check the result before using it.
	 */
	public static Alert fromByte(byte alert)
	{
		for (Alert name : Alert.values()) {
			if (name.toByte() == alert) {
				return name;
			}
		}
		return null;
	}

	private String name;

	private byte alert;

	Alert(String name, byte alert)
	{
		this.name = name;
		this.alert = alert;
	}

	public String getName()
	{
		return this.name;
	}

	public byte toByte()
	{
		return this.alert;
	}

}
