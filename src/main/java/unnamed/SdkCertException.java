/*
 * Unchecked RuntimeException subclass, so throwing it needs no throws clause.
 */
package unnamed;

public class SdkCertException extends RuntimeException {
}
