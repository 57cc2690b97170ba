/*
 * Unchecked exception; thrown and caught like any RuntimeException, with no extra state.
 */
package unnamed;

public class EmmReflectionException extends RuntimeException {
}
