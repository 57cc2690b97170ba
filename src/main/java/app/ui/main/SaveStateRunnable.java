/*
 * Holds an owner activity and a boolean so that a posted run calls
 * EmmBaseActivity.updateScreenLockStatus with that boolean; EmmBaseActivity posts one built with
 * false 300 ms after each user interaction.
 */
package app.ui.main;

import logging.Logger2;

public final class SaveStateRunnable implements Runnable {

    public final EmmBaseActivity owner;
    public final boolean save;

    public SaveStateRunnable(final EmmBaseActivity owner, final boolean save) {
        this.owner = owner;
        this.save = save;
    }

    @Override
    public final void run() {
        Logger2.debug(SaveStateRunnable.class, false, "run", "Save : " + save);
        owner.updateScreenLockStatus(save);
    }
}
