/*
 * Declares how a binder takes an EMMServiceConnection callback, binds through an Android Context,
 * and hands out an EMMAgentManager.
 */
package com.lansabex.emm.emmagent.lib;

import android.content.Context;

public interface IBindManager {
    public void setCallback(EMMServiceConnection callback);

    public EMMAgentManager obtainManager();

    public void bind(Context ctx, EMMServiceConnection callback);
}
