/*
 * Unchecked exception type carrying nothing beyond what RuntimeException already holds.
 */
package unnamed;

public class DecodeException extends RuntimeException {
}
