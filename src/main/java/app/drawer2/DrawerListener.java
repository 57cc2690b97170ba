package app.drawer2;

import android.view.View;

/**
 * Callbacks fired when a drawer view finishes closing or opening.
 */
public interface DrawerListener {
    void onDrawerClosed(View drawerView);

    void onDrawerOpened(View drawerView);
}
