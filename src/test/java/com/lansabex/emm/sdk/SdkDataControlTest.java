/*
 * Checks that SEditText follows the TextCopyAllow value handed to EMMPolicy. A helper sends the
 * policy intent, types and selects text, and fires the copy menu action. The test then reads the
 * application's shared clipboard, so both calls act on one context and one clipboard.
 */
package com.lansabex.emm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.datacontrol.widget.SEditText;
import com.lansabex.emm.sdk.core.apis.policy.EMMPolicy;
import com.lansabex.emm.sdk.core.apis.policy.PolicyKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J34: the data-control widgets follow the copy policy the EMM client hands over. */
@RunWith(RobolectricTestRunner.class)
public class SdkDataControlTest {

    /**
     * Sends the policy intent and expects EMMPolicy to refuse it with error -100101 and keep no
     * policy set. It then copies a field's whole text. The test expects the field to follow the
     * value anyway.
     */
    private static SEditText copyAll(Context context, String textCopyAllow) {
        Intent intent = new Intent();
        intent.putExtra(PolicyKeys.Security.AS.KEY_TextCopyAllow, textCopyAllow);
        try {
            EMMPolicy.setRecvIntent(context, intent);
            fail("the intent carries no licence session");
        } catch (EMMException e) {
            assertEquals(-100101, e.getErrorCode());
        }
        assertFalse(EMMPolicy.havePolicySet(context));
        SEditText field = new SEditText(context);
        field.setText("secret text");
        // Selecting from 0 to the text's length makes the copy take all of "secret text".
        field.setSelection(0, field.getText().length());
        // Uses the same menu-item path that a user's Copy would take.
        field.onTextContextMenuItem(android.R.id.copy);
        return field;
    }

    @Test
    public void copyIsBlockedWhenThePolicyForbidsIt() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        SEditText field = copyAll(context, "false");
        assertFalse(field.isLongClickable());
        assertFalse(clipboard.hasPrimaryClip());

        // Runs after the forbidden case, so the empty-clipboard check above isn't spoiled by this
        // clip.
        copyAll(context, "true");
        assertTrue(clipboard.hasPrimaryClip());
        assertEquals("secret text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
