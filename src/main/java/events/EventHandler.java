/*
 * Callback interface whose implementations handle each Event passed in.
 */
package events;

public interface EventHandler {
    void handle(Event event);
}
