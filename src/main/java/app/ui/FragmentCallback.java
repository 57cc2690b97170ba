/*
 * Stores a Fragment and an int index as an ItemCallback; it adds no methods of its own.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import listener.ItemCallback;

public final class FragmentCallback implements ItemCallback {
    public final int index;
    public final Fragment fragment;

    public FragmentCallback(Fragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }
}
