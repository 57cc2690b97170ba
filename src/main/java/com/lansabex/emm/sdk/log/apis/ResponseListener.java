package com.lansabex.emm.sdk.log.apis;

/**
 * Receives the result of a log or audit upload.
 */
public interface ResponseListener {
    void receive(ResponseEvent responseEvent);
}
