package listener;

/**
 * Holds the fragment a listener acts for (OwnerHolder).
 */
public interface FragmentListener {
}
