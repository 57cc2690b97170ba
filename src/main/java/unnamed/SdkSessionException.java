/*
 * Unchecked exception that carries nothing beyond what RuntimeException already provides.
 */
package unnamed;

public class SdkSessionException extends RuntimeException {
}
