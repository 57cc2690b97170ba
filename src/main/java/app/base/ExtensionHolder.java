package app.base;

/**
 * Runs the architecture components' tasks; MainController hands them to its TaskRunner.
 */
public abstract class ExtensionHolder {
}
