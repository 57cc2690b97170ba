/*
 * Unchecked exception type adding nothing to RuntimeException; usable without throws declarations.
 */
package unnamed;

public class EmmServiceException extends RuntimeException {
}
