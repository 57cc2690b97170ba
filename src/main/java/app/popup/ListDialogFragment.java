/*
 * Shows a dialog with title, message, list and one or two buttons, all read from static fields
 * that must be set before the view is built rather than from arguments. It reuses
 * AlertDialogFragment's show logic and shown flag, always under EMMClientDialogTag. onDestroy
 * clears the adapter, title and instance, while content, the click listener and the button type
 * carry over to the next dialog.
 */
package app.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.emm.client.lite.R;

public class ListDialogFragment extends AlertDialogFragment {
    public static ListAdapter adapter;
    /**
     * 1 shows only the cancel button relabelled OK; any other value shows OK and cancel. Starts at
     * 2.
     */
    public static int buttonType = 2;
    public static View.OnClickListener clickListener;
    public static String content;
    /**
     * Reset to null in onDestroy together with the adapter and title.
     */
    public static ListDialogFragment instance2;
    public static String title;
    public Button cancelButton;
    public Button okButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, R.style.EMMAlertDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_list_layout, viewGroup, false);
        TextView titleView = (TextView) inflate.findViewById(R.id.alert_dialog_list_title);
        TextView contentView = (TextView) inflate.findViewById(R.id.alert_dialog_list_content);
        ListView listView = (ListView) inflate.findViewById(R.id.alert_dialog_list);
        this.cancelButton = (Button) inflate.findViewById(R.id.alert_dialog_list_cancel);
        this.okButton = (Button) inflate.findViewById(R.id.alert_dialog_list_ok);
        titleView.setText(title);
        contentView.setText(content);
        listView.setAdapter(adapter);
        // With a null item listener, taps on rows do nothing here; only the two buttons report
        // clicks.
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) null);
        this.cancelButton.setOnClickListener(clickListener);
        this.okButton.setOnClickListener(clickListener);
        if (buttonType == 1) {
            this.okButton.setVisibility(View.GONE);
            this.cancelButton.setText(getString(R.string.softkey_ok));
        } else {
            this.okButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(getString(R.string.softkey_cancel));
        }
        return inflate;
    }

    @Override
    public final void onDestroy() {
        // The parent onDestroy also resets AlertDialogFragment's shared instance to null.
        super.onDestroy();
        instance2 = null;
        adapter = null;
        title = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public final void show(FragmentManager manager, String tag) {
        // The tag argument is ignored; the parent show uses EMMClientDialogTag and dismisses any
        // dialog already under it.
        super.show(manager, "EMMClientDialogTag");
    }
}
