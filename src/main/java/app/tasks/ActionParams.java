/*
 * Immutable value that groups a callback source, an integer code, flags and a tag into one action
 * entry.
 */
package app.tasks;

import app.listener.Callback;

public final class ActionParams implements ActionEntry {
    public final Callback source;
    public final int code;
    public final int flags;
    public final String tag;

    public ActionParams(Callback source, int code, int flags, String tag) {
        this.source = source;
        this.code = code;
        this.flags = flags;
        this.tag = tag;
    }
}
