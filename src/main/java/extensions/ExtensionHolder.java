package extensions;

/**
 * An action posted with an int argument (a position or a state) to run on the main thread.
 */
public interface ExtensionHolder {

    void apply(int value);
}
