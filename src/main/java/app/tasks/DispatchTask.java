/*
 * Runs one deferred action picked by mode, applying arg to payload, which each branch casts to the
 * type it expects, so a payload of the wrong type fails with ClassCastException. Mode 0 passes arg
 * to an extension holder, 1 scrolls a list to position arg, 2 toasts a string resource, and any
 * other value finishes login.
 */
package app.tasks;

import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.emm.client.sdscustom.RequestDeactivateActivity;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;


import agent.EmmAgentBase;
import app.registry.ManagerRegistry;
import emm.receiver.ToolbarBaseActivity;
import extensions.ExtensionHolder;
import logging.Logger2;

public final class DispatchTask implements Runnable {
    public final int mode;
    public final Object payload;
    public final int arg;

    /**
     * Arguments arrive in (arg, payload, mode) order, the reverse of the field declarations.
     */
    public DispatchTask(int arg, Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int i2 = this.mode;
        int i3 = this.arg;
        Object obj = this.payload;
        // The mode selects which posted action runs on the payload.
        switch (i2) {
            case 0:
                ((ExtensionHolder) obj).apply(i3);
                return;
            case 1:
                {
                    RecyclerView recyclerView = (RecyclerView) obj;
                    // Does nothing while layout is frozen; with no layout manager it only logs.
                    recyclerView.smoothScrollToPosition(i3);
                    return;
                }
            case 2:
                {
                    // The payload must be a RequestDeactivateActivity, though only its
                    // ToolbarBaseActivity view is used.
                    ToolbarBaseActivity baseActivity = (RequestDeactivateActivity) obj;
                    // Here arg is read as a string resource id.
                    Toast.makeText(baseActivity, baseActivity.getResources().getString(i3), Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                // The finally block posts message 15 to the login screen's handler after 1000 ms
                // whether enrollment succeeds, throws EMMAgentLibException, or fails some other
                // way.
                try {
                    ((EmmAgentBase) ManagerRegistry.getAgentManager()).getClass();
                    boolean complete = BindManager.obtainManager().getEnrollmentManager().setLoginComplete(true);
                    Logger2.log(LoginActivity.class, false, "applyAgentProfile", "setLoginComplete result : " + complete + ", " + i3);
                } catch (EMMAgentLibException e) {
                    Logger2.logError(Log.getStackTraceString(e));
                } finally {
                    ((LoginActivity) obj).uiHandler.sendEmptyMessageDelayed(15, 1000);
                }
                return;
        }
    }
}
