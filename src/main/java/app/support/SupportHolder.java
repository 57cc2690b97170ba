/*
 * Holds a reference to a SupportViewController and adds no behaviour of its own.
 */
package app.support;

public final class SupportHolder {

    public final SupportViewController owner;

    public SupportHolder(SupportViewController controller) {
        this.owner = controller;
    }
}
