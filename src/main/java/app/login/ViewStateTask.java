/*
 * Locks or unlocks a text field for input, with mode 0 locking and any other value unlocking.
 */
package app.login;

import android.view.View;
import android.widget.EditText;

import com.lansabex.emm.client.core.common.ClientEditText;

public final class ViewStateTask implements Runnable {

    public final int mode; // 0: disable the view, otherwise enable it
    public final EditText view;

    /**
     * Only a ClientEditText is accepted but it is held as a plain EditText; a null view makes run
     * do nothing.
     */
    public ViewStateTask(ClientEditText view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        View v = view;
        if (mode == 0) {
            if (v != null) {
                // Each setter has its own try, so a failure in one still lets the later ones run.
                try { v.setFocusableInTouchMode(false); } catch (Exception e) { }
                try { v.setClickable(false); } catch (Exception e) { }
                try { v.setEnabled(false); } catch (Exception e) { }
            }
        } else {
            if (v != null) {
                try { v.setFocusableInTouchMode(true); } catch (Exception e) { }
                try { v.setClickable(true); } catch (Exception e) { }
                try { v.setEnabled(true); } catch (Exception e) { }
            }
        }
    }
}
