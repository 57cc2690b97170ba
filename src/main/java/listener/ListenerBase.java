package listener;

/**
 * Base of the listeners that ServiceConnectionManager keeps, keyed by their context's hash code.
 */
public abstract class ListenerBase {
}
