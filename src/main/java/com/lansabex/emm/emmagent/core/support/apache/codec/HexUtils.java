package com.lansabex.emm.emmagent.core.support.apache.codec;

/**
 * <p>Apache Commons의 org.apache.commons.codec.binary.Hex의 일부 코드를 기반으로 한 구현체.</p>
 */
public final class HexUtils {

  /**
   * Used to build output as Hex
   */
  private static final char[] DIGITS_LOWER =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  /**
   * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order. The returned array will
   * be double the length of the passed array, as it takes two characters to represent any given byte.
   *
   * @param data a byte[] to convert to Hex characters
   * @return A char[] containing lower-case hexadecimal characters
   */
  public static char[] encodeHex(byte[] data) {
    // The output is always twice the input length, e.g. {0x1F, (byte) 0xAB} gives "1fab". An empty
    // array gives an empty result.
    final int l = data.length;
    final char[] out = new char[l << 1];
    // two characters form the hex value.
    for (int i = 0, j = 0; i < l; i++) {
      // The mask comes before the shift because the byte is sign-extended to int. (byte) 0xAB
      // becomes 0xFFFFFFAB, 0xF0 & that is 0xA0, and >>> 4 gives 10, which is 'a'.
      out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
      out[j++] = DIGITS_LOWER[0x0F & data[i]];
    }
    return out;
  }

  /**
   * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order. The returned array will be double the
   * length of the passed array, as it takes two characters to represent any given byte.
   *
   * @param data a Byte[] to convert to Hex characters
   * @return A char[] containing lower-case hexadecimal characters
   */
  public static char[] encodeHex(Byte[] data) {
    final int l = data.length;
    final char[] out = new char[l << 1];
    // two characters form the hex value.
    for (int i = 0, j = 0; i < l; i++) {
      out[j++] = DIGITS_LOWER[(0xF0 & data[i].byteValue()) >>> 4];
      out[j++] = DIGITS_LOWER[0x0F & data[i].byteValue()];
    }
    return out;
  }

  /**
   * Constructor to prevent instantiation.
   */
  private HexUtils() {
    //nothing to do
  }

  /**
   * <p>Converts text-based representation of a value to binary format.</p>
   *
   * <p>Format: {hex} = {pair}<br/><br/>{pair} = {repr}<br/><br/>{repr} = {byte} | {byte}{repr}<br/><br/>{byte} = {character}{character}<br/><br/>{character} = 0-9 | A-F
   * | a-f</p>
   */
  public static byte[] decodeHex(char[] data) {
    final int len = data.length;
    // Expects an even number of characters: each pair yields one byte, so the result is half the
    // input length.
    final byte[] out = new byte[len >> 1];
    for (int i = 0, j = 0; j < len; i++) {
      int f = toDigit(data[j], j) << 4;
      j++;
      f = f | toDigit(data[j], j);
      j++;
      // Example: 'a','B' gives 0xA0 | 0x0B = 0xAB, stored as the byte -85.
      out[i] = (byte) (f & 0xFF);
    }
    return out;
  }

  /**
   * Converts a hexadecimal character to an integer.
   * 
   * @param ch
   *          A character to convert to an integer digit
   * @param index
   *          The index of the character in the source
   * @return An integer, or -1 if ch is not a hex character
   */
  private static int toDigit(char ch, int index) {
    // Character.digit with radix 16 accepts both upper and lower case.
    return Character.digit(ch, 16);
  }
}
