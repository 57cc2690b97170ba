package app.callbacks;

import android.view.View;

/**
 * A tap on the action bar title of the settings screen (mode 2) brings its page back to the top.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final View page;

    public ActionClickListener(int mode, Object target, View page) {
        this.mode = mode;
        this.target = target;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.scrollTo(0, 0);
    }
}
