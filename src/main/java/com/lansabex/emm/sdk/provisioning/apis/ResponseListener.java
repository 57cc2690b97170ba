/*
 * Single-method callback that takes a ResponseEvent carrying a JSON result.
 */
package com.lansabex.emm.sdk.provisioning.apis;

public interface ResponseListener {
    void receive(ResponseEvent responseEvent);
}
