/*
 * Empty RuntimeException subclass, so catching RuntimeException also catches it.
 */
package unnamed;

public class SdkKeyException extends RuntimeException {
}
