/*
 * Wraps EmmErrorException, with constructors for the parent's message and code forms; the two
 * overridden getters just return the parent's values.
 */
package com.lansabex.emm.sdk.core.apis.common;

import unnamed.EmmErrorException;

/**
 * This class is a class related to an SDK exception.
 */

public class EMMException extends EmmErrorException {

    public EMMException() {
        super();
    }

    public EMMException(String msg) {
        super(msg);
    }

    public EMMException(int code) {
        super(code);
    }

    public EMMException(int code, String msg) {
        super(code, msg);
    }

    @Override
    public String getError() {
        return super.getError();
    }

    @Override
    public int getErrorCode() {
        return super.getErrorCode();
    }
}
