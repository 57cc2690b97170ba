/*
 * Supplies a value on demand through get2, typed only as Object.
 */
package app.callback3;

public interface ValueProvider {
    Object get2();
}
