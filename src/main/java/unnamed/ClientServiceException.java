/*
 * An unchecked exception with no message or cause of its own.
 */
package unnamed;

public class ClientServiceException extends RuntimeException {
}
