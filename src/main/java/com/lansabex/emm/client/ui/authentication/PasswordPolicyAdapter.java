/*
 * Shows password policy lines, each styled by its status: 1 uses the applied style, 2 the error
 * style, and any other value the not-applied style. Recycled rows reuse a holder kept in the row's
 * tag, so the text view is looked up once per inflated row.
 */
package com.lansabex.emm.client.ui.authentication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lansabex.emm.client.lite.R;

import java.util.ArrayList;

public final class PasswordPolicyAdapter extends ArrayAdapter {

    /**
     * Holder of the row being bound. It is reassigned on every getView call, so it refers only to
     * the most recent row.
     */
    public PolicyViewHolder holder;

    public PasswordPolicyAdapter(Context context, int textViewResourceId, ArrayList<PolicyItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the list does not apply layout params from the item's
            // root.
            convertView = vi.inflate(R.layout.item_password_policy, null);

            this.holder = new PolicyViewHolder();
            this.holder.text = (TextView) convertView.findViewById(R.id.password_policy_content);

            convertView.setTag(this.holder);
        }

        else {
            this.holder = (PolicyViewHolder) convertView.getTag();
        }


        // The cast is needed because the adapter uses a raw type; an item that is not a PolicyItem
        // throws ClassCastException here.
        PolicyItem policyItem = (PolicyItem) getItem(position);

        this.holder.text.setText(policyItem.content);

        switch (policyItem.status) {
            case 0:
            default:

                this.holder.text.setTextAppearance(getContext(), R.style.font_policy_non_apply);

                break;

            case 1:

                this.holder.text.setTextAppearance(getContext(), R.style.font_policy_applied);

                break;

            case 2:

                this.holder.text.setTextAppearance(getContext(), R.style.font_policy_error);

                break;
        }

        return convertView;
    }
}
