package app.drawer;

/**
 * One entry of the drawer menu: its title, the count shown after it (none when 0) and whether it
 * carries the "new" badge (NOTICE_UPDATED, APP_UPDATED).
 */
public final class DrawerMenuItem {
    public final String title;
    public int count;
    public final boolean isNew;

    public DrawerMenuItem(String title, boolean isNew) {
        this.title = title;
        this.isNew = isNew;
    }
}
