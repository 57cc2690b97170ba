/*
 * Unchecked exception with no members, so callers need no throws clause.
 */
package unnamed;

public class EmmInitException extends RuntimeException {
}
