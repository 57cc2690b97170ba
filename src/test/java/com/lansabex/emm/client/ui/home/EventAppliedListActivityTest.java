package com.lansabex.emm.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import app.ui.EventItem;

import agent.EmmPolicyCache;
import app.registry.ManagerRegistry;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;

import host.Wait;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** J15: the applied-events list shows the agent's triggers in state "In", one per type, by priority; it follows the agent's trigger changes and closes when none applies. */
@RunWith(RobolectricTestRunner.class)
public class EventAppliedListActivityTest {

    @After
    public void unbind() throws Exception {
        BindManager.unbind(RuntimeEnvironment.getApplication());
    }

    private static Map<String, Object> trigger(String type, String state, String priority) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("TriggerType", type);
        map.put("TriggerState", state);
        map.put("Priority", priority);
        return map;
    }

    @Test
    public void listsActiveTriggersOncePerTypeByPriority() throws Exception {
        EmmAgentService agent = EmmAgentService.install();
        agent.enrolled = true;
        agent.triggers.add(trigger("UserDefined", "In", "2"));
        agent.triggers.add(trigger("Time", "In", "1"));
        agent.triggers.add(trigger("Gate", "Out", "0"));
        agent.triggers.add(trigger("UserDefined", "In", "3"));
        // the home screen opens this list with the agent bound; the cached trigger list is the previous test's
        EmmPolicyCache.triggersRef = null;
        ManagerRegistry.getAgentManager().initAndBindDefault();
        shadowOf(Looper.getMainLooper()).idle();
        EventAppliedListActivity activity = Robolectric.buildActivity(EventAppliedListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.eventList.size());
        assertEquals(activity.getString(R.string.event_applied_list_time), ((EventItem) activity.eventList.get(0)).title);
        assertEquals(activity.getString(R.string.event_applied_list_custom), ((EventItem) activity.eventList.get(1)).title);
        assertEquals(2, activity.eventAdapter.getCount());

        // The time event ends: the agent tells of the change and the open list follows it.
        agent.triggers.set(1, trigger("Time", "Out", "1"));
        agent.broadcast("TRIGGER_CHANGED");
        Wait.until("the list without the time event", () -> activity.eventList.size() == 1);
        assertEquals(activity.getString(R.string.event_applied_list_custom), ((EventItem) activity.eventList.get(0)).title);
        assertFalse(activity.isFinishing());

        // No event applies any more: the list closes.
        agent.triggers.clear();
        agent.broadcast("TRIGGER_CHANGED");
        Wait.until("the list closed", activity::isFinishing);
    }
}
