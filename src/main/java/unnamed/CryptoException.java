/*
 * Unchecked exception that adds no fields, constructors or behaviour to RuntimeException.
 */
package unnamed;

public class CryptoException extends RuntimeException {
}
