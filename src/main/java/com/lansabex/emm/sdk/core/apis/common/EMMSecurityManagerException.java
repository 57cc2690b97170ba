package com.lansabex.emm.sdk.core.apis.common;

/**
 * A failure inside the SDK's secure storage, carrying its cause.
 */
public class EMMSecurityManagerException extends Exception {
    public EMMSecurityManagerException(Throwable cause) {
        super(cause);
    }
}
