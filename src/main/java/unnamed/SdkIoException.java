/*
 * Unchecked exception type adding no constructors, fields or methods to RuntimeException.
 */
package unnamed;

public class SdkIoException extends RuntimeException {
}
