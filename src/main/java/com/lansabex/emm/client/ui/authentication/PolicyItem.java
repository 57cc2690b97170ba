/*
 * Immutable row for the password policy list: the text shown and a status code that picks its
 * style.
 */
package com.lansabex.emm.client.ui.authentication;

public final class PolicyItem {

    public final String content;

    public final int status;

    public PolicyItem(String content, int status) {
        this.content = content;
        this.status = status;
    }
}
