/*
 * Unchecked exception with an empty body, relying entirely on RuntimeException's behaviour.
 */
package unnamed;

public class EmmSsoException extends RuntimeException {
}
