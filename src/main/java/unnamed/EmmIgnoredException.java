/*
 * Unchecked exception; the multi-autocomplete view catches and silently swallows this type.
 */
package unnamed;

public class EmmIgnoredException extends RuntimeException {
}
