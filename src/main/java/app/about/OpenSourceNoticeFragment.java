/*
 * Shows a raw text resource in a single scrolling TextView. onCreateView binds the view, and each
 * onResume reloads the text through getTextFile, which reads the resource line by line as UTF-8.
 */
package app.about;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.emm.client.lite.R;

import logging.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OpenSourceNoticeFragment extends Fragment {
    public TextView licenseText;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_notice, container, false);
        this.licenseText = (TextView) rootView.findViewById(R.id.opensource_licenses_content);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The resource is opened and read again on every resume rather than cached.
        this.licenseText.setText(getTextFile(getResources().openRawResource(R.raw.restricted_rights)));
    }

    /**
     * Appends each line followed by a newline, so the result always ends with one even if the
     * resource's last line had none. If a read fails, the error is logged and the text read so far
     * is returned.
     */
    private String getTextFile(InputStream inputStream) {
        BufferedReader bufferedReader = null;
        StringBuilder buf = new StringBuilder();
        try {
            if (inputStream != null) {
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                String str;
                while ((str = bufferedReader.readLine()) != null) {
                    buf.append(str).append("\n");
                }
            }
        } catch (IOException e) {
            Logger2.error(OpenSourceNoticeFragment.class, false, "getTextFile", Log.getStackTraceString(e));
        } finally {
            try {
                inputStream.close();
                bufferedReader.close();
            } catch (IOException e) {
                Logger2.error(OpenSourceNoticeFragment.class, false, "getTextFile", Log.getStackTraceString(e));
            }
        }
        return buf.toString();
    }
}
