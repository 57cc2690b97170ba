/*
 * Unchecked exception whose class body declares nothing of its own.
 */
package unnamed;

public class MdmPolicyException extends RuntimeException {
}
