package com.lansabex.emm.emmagent.lib;

/**
 * Callback of {@link BindManager}: told when the agent service is connected (the managers are usable from then
 * on) and when the connection is lost.
 */
public interface EMMServiceConnection {

    void onServiceConnected();

    void onServiceDisconnected();
}
