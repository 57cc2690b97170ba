/*
 * Converts between byte arrays, big-endian integers and hex strings.
 */
package com.lansabex.emm.emmagent.core.support.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ConvertUtils {

	/**
	 * Reads the first four bytes; extra bytes are ignored and fewer throw
	 * BufferUnderflowException.
	 */
	public static int byteArrayToInt(final byte[] bytes)
	{
		return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getInt();
	}

	/**
	 * Sign-extends, so {0xFF, 0xFE} gives -2, not 65534.
	 */
	public static int byteArrayToShort(final byte[] bytes)
	{
		return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getShort();
	}

	public static String byteToHex(final byte[] bytes)
	{
		StringBuffer hex = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// A negative byte gives eight digits, e.g. -128 gives ffffff80; prefixing 0 and
			// keeping the last two gives 80, and 10 gives 0a.
			String hexString = "0" + Integer.toHexString(bytes[i]);
			hex.append(hexString.substring(hexString.length() - 2));
		}
		return hex.toString();
	}

	public static byte[] hexToByte(final String hex)
	{
		// An odd final character is dropped; ff parses as 255 and byteValue wraps it to -1.
		int length = hex.length() / 2;
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int index = i * 2;
			bytes[i] = Integer.valueOf(hex.substring(index, index + 2), 16).byteValue();
		}
		return bytes;
	}

	public static byte[] intToByteArray(final int value)
	{
		return ByteBuffer.allocate(Integer.BYTES).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
	}

}
