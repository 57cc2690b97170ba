/*
 * Empty RuntimeException subclass; only its type tells it apart from others.
 */
package unnamed;

public class SdkStateException extends RuntimeException {
}
