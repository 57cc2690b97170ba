package about;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.about.ServiceDeskInfoTask;
import app.popup.DialogManager;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;
import app.ui.main.EmmBaseActivity;

import com.lansabex.emm.client.lite.R;

/**
 * The support page of the sub screen (drawer "support", screen type 5): the service desk row.
 * The contact is fetched on each resume; the row opens the contact dialog (e-mail, call) once a
 * phone number or e-mail address is known.
 */
public class SupportFragment extends Fragment implements View.OnClickListener {
    public TextView serviceDeskView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        serviceDeskView = (TextView) rootView.findViewById(R.id.support_service_desk);
        serviceDeskView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateServiceDesk();
        new ServiceDeskInfoTask(this).run();
    }

    /** Enables the row only when the cache holds a service desk phone number or e-mail address. */
    public final void updateServiceDesk() {
        if (serviceDeskView == null) {
            return;
        }
        SecureStorage cache = SharedInstanceCache.getSharedInstance();
        serviceDeskView.setEnabled(!TextUtils.isEmpty(cache.getString("SERVICE_DESK_PHONE"))
                || !TextUtils.isEmpty(cache.getString("SERVICE_DESK_EMAIL")));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.support_service_desk) {
            DialogManager.showAlertDialogFragment(getFragmentManager(), 3,
                    getString(R.string.menu_support_contact_us), getString(R.string.menu_support_contact_us_content), this);
        } else if (id == R.id.alert_dialog_email) {
            ((EmmBaseActivity) getActivity()).requestEmailServiceDesk();
            DialogManager.hideDialogFragment();
        } else if (id == R.id.alert_dialog_call) {
            ((EmmBaseActivity) getActivity()).requestCallServiceDesk();
            DialogManager.hideDialogFragment();
        } else if (id == R.id.alert_dialog_cancel) {
            DialogManager.hideDialogFragment();
        }
    }
}
