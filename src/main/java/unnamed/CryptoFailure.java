/*
 * Unchecked exception with only RuntimeException's state; callers need not declare it.
 */
package unnamed;

public class CryptoFailure extends RuntimeException {
}
