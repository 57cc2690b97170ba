/*
 * Unchecked exception declaring no members beyond RuntimeException's.
 */
package unnamed;

public class StringDecodeException extends RuntimeException {
}
