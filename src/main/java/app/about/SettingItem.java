package app.about;

/**
 * Immutable description of one settings row for SettingItemRenderer: title, optional status text,
 * toggle state, whether the toggle is hidden, and whether it is drawn enabled. The four-argument
 * constructor always sets enabled to true.
 */
public final class SettingItem {
    public final String title;
    public final String status;
    public final boolean toggleOn;
    public final boolean toggleHidden;
    public final boolean enabled;

    public SettingItem(String title, String status, boolean toggleOn, boolean toggleHidden) {
        this.enabled = true;
        this.title = title;
        this.status = status;
        this.toggleOn = toggleOn;
        this.toggleHidden = toggleHidden;
    }

    public SettingItem(String title, String status, boolean toggleOn, boolean toggleHidden, boolean enabled) {
        this.title = title;
        this.status = status;
        this.toggleOn = toggleOn;
        this.toggleHidden = toggleHidden;
        this.enabled = enabled;
    }

}
