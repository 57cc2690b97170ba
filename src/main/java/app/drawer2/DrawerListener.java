/*
 * Narrows DrawerLayout.DrawerListener with empty defaults for slide and state changes, so
 * implementers supply only the opened and closed callbacks.
 */
package app.drawer2;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public interface DrawerListener extends DrawerLayout.DrawerListener {
    void onDrawerClosed(View drawerView);

    void onDrawerOpened(View drawerView);

    @Override
    default void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    default void onDrawerStateChanged(int newState) {
    }
}
