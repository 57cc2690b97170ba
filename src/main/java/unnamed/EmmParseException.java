/*
 * Unchecked exception type declaring no members of its own beyond RuntimeException.
 */
package unnamed;

public class EmmParseException extends RuntimeException {
}
