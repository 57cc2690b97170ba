package com.lansabex.emm.client.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: the manage-space screen closes at once, so the user cannot clear the client's data from it. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    @Test
    public void closesAtOnce() {
        ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
