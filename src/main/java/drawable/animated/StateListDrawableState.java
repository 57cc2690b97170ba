/*
 * Constant state for a state-list style drawable: it keeps per-child state sets plus a cache and a
 * lock object, and builds DrawerMenuItem instances on top of itself. When copied from another
 * state, the arrays and objects are shared by reference rather than duplicated, so every drawable
 * made from either state sees the same ones.
 */
package drawable.animated;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import store.CacheMap;
import store.SupportViewAddTask;

public final class StateListDrawableState extends SupportViewCallback {
    public static final int DEFAULT_FLAG = 0;
    public CacheMap cacheHolder;
    public SupportViewAddTask lockState;

    public StateListDrawableState(StateListDrawableState stateListDrawableState, DrawerMenuItem drawerMenuItem, Resources resources) {
        super(stateListDrawableState, drawerMenuItem, resources);
        if (stateListDrawableState != null) {
            this.stateSets = stateListDrawableState.stateSets;
        } else {
            // A fresh state gets one state-set slot per child, each still null until filled.
            this.stateSets = new int[this.children.length][];
        }
        if (stateListDrawableState != null) {
            this.cacheHolder = stateListDrawableState.cacheHolder;
            this.lockState = stateListDrawableState.lockState;
            return;
        }
        this.cacheHolder = new CacheMap();
        this.lockState = new SupportViewAddTask();
    }

    @Override // drawable.animated.SupportViewCallback
    public final Drawable newDrawable() {
        // The new drawable is built on this same state object, with no Resources.
        return new DrawerMenuItem(this, (Resources) null);
    }

    @Override // drawable.animated.SupportViewCallback
    public final Drawable newDrawable(Resources resources) {
        return new DrawerMenuItem(this, resources);
    }
}
