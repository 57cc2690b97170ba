package app.tasks;

/**
 * An entry that carries the parameters of an action (see ActionParams).
 */
public interface ActionEntry {
}
