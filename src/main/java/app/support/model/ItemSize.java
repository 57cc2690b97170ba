package app.support.model;

/** The FAQ list's header and item heights that the current scroll values were measured with. */
public final class ItemSize {

    public int headerHeight;
    public int itemHeight;

    public ItemSize(int headerHeight, int itemHeight) {
        this.headerHeight = headerHeight;
        this.itemHeight = itemHeight;
    }
}
