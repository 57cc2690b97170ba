package extension;

/**
 * The owner that a MessageHandler of kind 7 holds as its delegate.
 */
public abstract class ExtensionHolder {
}
