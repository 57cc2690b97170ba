/*
 * Maps compression methods to a name and a wire byte; with only one constant, fromByte returns
 * NO_COMPRESSION for 0x00 and null for every other byte.
 */
package com.lansabex.emm.emmagent.core.support.message;

public enum CompressionMethod {

	NO_COMPRESSION("NO-COMPRESSION", (byte) 0x00);

	public static CompressionMethod fromByte(byte cm)
	{
		for (CompressionMethod name : CompressionMethod.values()) {
			if (name.toByte() == cm) {
				return name;
			}
		}
		return null;
	}

	private String name;

	private byte compression;

	CompressionMethod(String name, byte compression)
	{
		this.name = name;
		this.compression = compression;
	}

	public String getName()
	{
		return this.name;
	}

	public byte toByte()
	{
		return this.compression;
	}

}
