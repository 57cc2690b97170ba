/*
 * Plain unchecked exception: no message, fields or constructors beyond RuntimeException's
 * defaults.
 */
package unnamed;

public class DataControlException extends RuntimeException {
}
