/*
 * Caches one issue row's message view and close area as the row tag.
 */
package emm.securityalert;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SecureIssueViewHolder {
    public TextView messageView;
    public RelativeLayout closeArea;
}
