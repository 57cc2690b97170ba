/*
 * Unchecked exception whose toString always returns one fixed label, dropping the class name and
 * any message.
 */
package com.lansabex.emm.emmagent.core.message.server;

public class MessageVersionNotDefinedException extends RuntimeException {

    private static final long serialVersionUID = 7129692949355353910L;

    @Override
    public String toString() {
        return "MessageVersionNotMatchException";
    }
}
