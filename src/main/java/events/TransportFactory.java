/*
 * Supplies an EventHandler for a given Encoding on each create call.
 */
package events;

public interface TransportFactory {
    EventHandler create(Encoding encoding);
}
