package app.popup;

/**
 * One row of a list dialog: a title and its text.
 */
public final class DialogListItem {
    public final String title;
    public final String content;

    public DialogListItem(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
