/*
 * Holds a final reference to one ScreenLockPasswordFragment, stored in the main activity's
 * resultCache while that fragment is resumed.
 */
package app.ui;

public final class LockScreenHolder {
    public final ScreenLockPasswordFragment fragment;

    public LockScreenHolder(ScreenLockPasswordFragment fragment) {
        this.fragment = fragment;
    }
}
