package app.ui;

/**
 * One row of the applied-events list: the trigger's title, a second line, and the trigger's
 * priority, by which ItemOrderComparator sorts the rows.
 */
public final class EventItem {
    public final String title;
    public final String content;
    public final int order;

    public EventItem(String title, String content, int order) {
        this.title = title;
        this.content = content;
        this.order = order;
    }
}
