/*
 * Holds a KnoxContainerFragment reference as a FragmentListener, declaring no methods of its own.
 */
package app.ui;

import listener.FragmentListener;

public final class OwnerHolder implements FragmentListener {
    public final KnoxContainerFragment host;

    public OwnerHolder(KnoxContainerFragment knoxContainerFragment) {
        this.host = knoxContainerFragment;
    }

}
