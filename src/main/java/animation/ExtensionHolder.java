package animation;

/**
 * A running change between two states of an animated drawable: it starts and stops, and a
 * transition that can run backwards says so.
 */
public abstract class ExtensionHolder {

    public abstract void start();

    public abstract void stop();

    public void reverse() {
    }

    public boolean isReversed() {
        return false;
    }
}
