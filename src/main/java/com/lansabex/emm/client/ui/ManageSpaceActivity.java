/*
 * Finishes itself at once in onCreate, so opening it shows no screen.
 */
package com.lansabex.emm.client.ui;

import android.app.Activity;
import android.os.Bundle;

public class ManageSpaceActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
