package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lansabex.emm.sdk.audit.local.AuditConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audit upload address is joined from the parts in order, with nothing put between them. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsJoinTest {

    @Test
    public void auditUploadPathIsThePartsInOrder() {
        AuditConfig config = AuditConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setConfig(new Intent().putExtra("contextUrl", "emm"));
        assertEquals("/emm/ws/audit/uploadAuditFile?", config.getSendFileVO().contextUrl);
    }
}
