/*
 * Unchecked exception with an empty body and RuntimeException's defaults.
 */
package unnamed;

public class PolicyException extends RuntimeException {

}
