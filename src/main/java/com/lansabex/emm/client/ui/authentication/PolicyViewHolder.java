/*
 * Cached text view of one password policy row, stored as the row's tag for reuse.
 */
package com.lansabex.emm.client.ui.authentication;

import android.widget.TextView;

public final class PolicyViewHolder {

    public TextView text;
}
