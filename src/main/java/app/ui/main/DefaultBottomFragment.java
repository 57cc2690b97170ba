/*
 * Shows the fragment_default_bottom layout and, 500 ms after onCreate, runs mockMotion on a
 * Handler tied to the creating thread's looper.
 */
package app.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lansabex.emm.client.lite.R;

public class DefaultBottomFragment extends Fragment {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(() -> mockMotion(), 500);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_default_bottom, container, false);
    }

    private void mockMotion() {
    }
}
