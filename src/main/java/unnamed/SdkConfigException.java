/*
 * Bare RuntimeException subtype that adds no message, cause or fields.
 */
package unnamed;

public class SdkConfigException extends RuntimeException {
}
