/*
 * Unchecked exception with only the default constructor and no extra state.
 */
package unnamed;

public class SdkCacheException extends RuntimeException {
}
