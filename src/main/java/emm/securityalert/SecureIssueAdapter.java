/*
 * Feeds SecureIssue items to an Android list view, turning each issue code into a localized
 * message and showing a close control only for dismissible issues. getView reuses rows through a
 * SecureIssueViewHolder kept as the row tag, and records each row's position on its close area.
 * onClick reads that position back, saves a per-code do-not-show flag in shared storage, removes
 * the issue and refreshes the list.
 */
package emm.securityalert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;

import java.util.ArrayList;

import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;

public final class SecureIssueAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Holds the row most recently bound by getView and is reassigned on every call.
     */
    public SecureIssueViewHolder holder;
    public final Context context;
    /**
     * The caller's list is stored as given, so dismissals remove items from it directly.
     */
    public final ArrayList issues;

    public SecureIssueAdapter(Context context, ArrayList<SecureIssue> issues) {
        this.context = context;
        this.issues = issues;
    }

    @Override
    public final int getCount() {
        return this.issues.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.issues.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // IDs are positions, so they shift when a dismissal removes an earlier item.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        // A recycled row already carries its holder as its tag, so views are looked up only when a
        // new row is inflated.
        if (convertView == null) {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.item_alert_secure_issue, null);
            SecureIssueViewHolder newHolder = new SecureIssueViewHolder();
            this.holder = newHolder;
            newHolder.messageView = (TextView) convertView.findViewById(R.id.alert_secure_issue_message);
            newHolder.closeArea = (RelativeLayout) convertView.findViewById(R.id.alert_secure_issue_close_area);
            convertView.setTag(this.holder);
        } else {
            this.holder = (SecureIssueViewHolder) convertView.getTag();
        }

        SecureIssue issue = (SecureIssue) this.issues.get(position);
        String message;
        // Codes 17 through 24 map to message strings; any other code still gets a row, but with an
        // empty message.
        switch (issue.issueCode) {
            case 17:
                message = context.getString(R.string.alert_secure_issue_os_modified_lock_device);
                break;
            case 18:
                message = context.getString(R.string.alert_secure_issue_os_modified_wipe_device);
                break;
            case 19:
                message = context.getString(R.string.alert_secure_issue_app_modified_lock_device);
                break;
            case 20:
                message = context.getString(R.string.alert_secure_issue_app_modified_wipe_device);
                break;
            case 21:
                message = context.getString(R.string.alert_secure_issue_app_modified_running_black_list);
                break;
            case 22:
                message = context.getString(R.string.alert_secure_issue_device_lock_password_policy_applied);
                break;
            case 23:
                message = context.getString(R.string.alert_secure_issue_exchange_blocked_reason_os_not_matched);
                break;
            case 24:
                message = context.getString(R.string.alert_secure_issue_exchange_blocked_reason_os_tampered);
                break;
            default:
                message = "";
                break;
        }

        this.holder.messageView.setText(message);
        RelativeLayout closeAreaView = this.holder.closeArea;
        // The position is stored under the close area's own id as the tag key, so onClick can find
        // the issue.
        closeAreaView.setTag(R.id.alert_secure_issue_close_area, Integer.valueOf(position));

        // 닫기 가능한 이슈만 닫기 영역을 노출
        if (issue.dismissible) {
            closeAreaView.setOnClickListener(this);
            closeAreaView.setVisibility(View.VISIBLE);
        } else {
            // A gone view receives no clicks, so a listener left over from a recycled dismissible
            // row has no effect.
            closeAreaView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        if (R.id.alert_secure_issue_close_area == v.getId()) {
            int position = (Integer) v.getTag(R.id.alert_secure_issue_close_area);

            SecureIssue secureIssue = (SecureIssue) issues.get(position);
            int id = secureIssue.issueCode;
            String key = "DoNotShowAlertIssue";
            // The key is the prefix plus the issue code, for example DoNotShowAlertIssue19 for
            // code 19.
            String prefKey = key + id;
            SecureStorage cache = SharedInstanceCache.getSharedInstance();
            cache.putBoolean(prefKey, true);
            // Removal shifts later positions down, and notifyDataSetChanged rebinds the rows so
            // their stored positions match the list again.
            issues.remove(position);
            notifyDataSetChanged();
        }
    }
}
