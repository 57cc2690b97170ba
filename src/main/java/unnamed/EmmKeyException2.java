/*
 * Unchecked exception that only inherits RuntimeException's constructor, message and cause.
 */
package unnamed;

public class EmmKeyException2 extends RuntimeException {
}
