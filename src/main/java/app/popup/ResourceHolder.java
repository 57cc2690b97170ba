package app.popup;

/**
 * The held reference is fixed at construction.
 */
public final class ResourceHolder {

    public final j0.b resources;

    public ResourceHolder(j0.b resources) {
        this.resources = resources;
    }
}
