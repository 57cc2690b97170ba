/*
 * Robolectric tests that start WebViewActivity with a title and an address in the intent, then
 * check either the loaded page or the error dialog. Both tests go through start, which builds the
 * activity up to resumed and then drains the main looper, so any load or dialog the activity
 * posted has run before the asserts.
 */
package com.lansabex.emm.client.ui.home.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the web view screen loads the page it is given (the licences page); an empty address shows the error dialog instead. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("REQUEST_WEB_VIEW_TITLE", "Licences");
        intent.putExtra("REQUEST_WEB_VIEW_URL", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted during setup; without it, the page
        // load or the dialog fragment may not yet be visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loadsTheGivenPage() throws Exception {
        WebViewActivity activity = start("file:///android_asset/Client_OpenSourceLicense.html");
        assertNotNull(activity.webView);
        assertEquals("file:///android_asset/Client_OpenSourceLicense.html", shadowOf(activity.webView).getLastLoadedUrl());
        // The shadow WebView only records the last URL and never renders it, so the asset is read
        // here to confirm that the file the URL names exists and holds HTML.
        try (java.io.InputStream page = activity.getAssets().open("Client_OpenSourceLicense.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<html"));
        }
    }

    @Test
    public void emptyAddressShowsTheErrorDialog() {
        WebViewActivity activity = start("");
        // With an empty address, webView stays null, and the one fragment in the manager is taken
        // to be the error dialog.
        assertNull(activity.webView);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
