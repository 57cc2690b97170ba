/*
 * Unchecked exception type that declares no fields, messages or constructors of its own.
 */
package unnamed;

public class EmmSessionException extends RuntimeException {

}
