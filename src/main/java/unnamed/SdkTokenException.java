/*
 * Unchecked, empty RuntimeException subclass that can be thrown without declaring it.
 */
package unnamed;

public class SdkTokenException extends RuntimeException {
}
