package com.lansabex.emm.emmagent.core.support.message;

/**
 * Cipher suites of message protocol version 1. A suite names the asymmetric cipher that wraps the
 * per-record key, the symmetric cipher of the record and the HMAC over it. NO_ENCRYPTION carries
 * records as plain text (tenants without encryption).
 */
public enum CipherSuite {

	CIPHER_SUITE_RSA_WITH_AES_128_CBC_SHA256("RSA-AES128-CBC-SHA256", (byte) 0x01,
			"RSA/ECB/PKCS1Padding", "AES", "AES/CBC/PKCS5Padding", 128, "HmacSHA256"),

	CIPHER_SUITE_NO_ENCRYPTION("NO-ENCRYPTION", (byte) 0x00, null, null, null, 0, null);

	public static CipherSuite fromByte(byte cs)
	{
		for (CipherSuite name : CipherSuite.values()) {
			if (name.toByte() == cs) {
				return name;
			}
		}
		return null;
	}

	private final String name;

	private final byte cipherSuite;

	private final String keyExchangeCipher;

	private final String keyAlgorithm;

	private final String recordCipher;

	private final int keySize;

	private final String macAlgorithm;

	CipherSuite(String name, byte cipherSuite, String keyExchangeCipher, String keyAlgorithm,
			String recordCipher, int keySize, String macAlgorithm)
	{
		this.name = name;
		this.cipherSuite = cipherSuite;
		this.keyExchangeCipher = keyExchangeCipher;
		this.keyAlgorithm = keyAlgorithm;
		this.recordCipher = recordCipher;
		this.keySize = keySize;
		this.macAlgorithm = macAlgorithm;
	}

	public String getName()
	{
		return this.name;
	}

	public byte toByte()
	{
		return this.cipherSuite;
	}

	public String getKeyExchangeCipher()
	{
		return this.keyExchangeCipher;
	}

	public String getKeyAlgorithm()
	{
		return this.keyAlgorithm;
	}

	public String getRecordCipher()
	{
		return this.recordCipher;
	}

	public int getKeySize()
	{
		return this.keySize;
	}

	public String getMacAlgorithm()
	{
		return this.macAlgorithm;
	}

	public boolean isEncrypted()
	{
		return this.recordCipher != null;
	}

}
