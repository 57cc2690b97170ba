package listener;

/**
 * A fragment's callback as its activity keeps it (FragmentCallback).
 */
public interface ItemCallback {
}
