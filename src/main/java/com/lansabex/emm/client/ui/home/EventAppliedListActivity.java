/*
 * Shows a closable list of the triggers currently in effect, at most one row per trigger type. On
 * creation it reads the trigger maps from the agent manager, cast to EmmPolicyCache, and keeps
 * those whose TriggerState is "In". Each kept map becomes an EventItem with a localized label and
 * a priority parsed from the map. The rows are sorted with ItemOrderComparator and bound to an
 * EventAdapter. A local broadcast receiver is registered for the trigger-changed and
 * profile-state-changed actions in onCreate and unregistered in onDestroy.
 */
package com.lansabex.emm.client.ui.home;

import agent.EmmPolicyCache;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import broadcast.LocalBroadcaster;

import com.lansabex.emm.client.lite.R;

import app.ui.EventAdapter;
import app.ui.EventItem;
import app.ui.ItemOrderComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import logging.Logger2;

import emm.receiver.EventReceiver;

import app.registry.ManagerRegistry;

public class EventAppliedListActivity extends Activity implements View.OnClickListener {

    public static final int defaultIndex = 0;
    /**
     * Single list object shared by loadEventList and the adapter. It is cleared and refilled in
     * place and never replaced, so the adapter built in onCreate keeps pointing at it.
     */
    public final ArrayList eventList = new ArrayList();
    public final EventReceiver eventReceiver = new EventReceiver(9, this);
    public EventAdapter eventAdapter;

    /**
     * Appends at most one row for the map, because the TriggerType checks compare against distinct
     * constants; an unrecognised or missing type adds nothing. Priority must be a decimal string:
     * "7" gives 7, while a null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which loadEventList catches.
     */
    public final void addTriggerItem(ArrayList arrayList, Map map) {
        if ("UserDefined".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_custom), "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("UserException".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_user_exception), "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("WiFiSsidConnected".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_wifi), "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("Time".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_time), "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("Geofencing".equals(map.get("TriggerType"))) {
            // Unlike the other types, this label is fixed text rather than a string resource, so
            // it is not localized.
            arrayList.add(new EventItem("Geofencing", "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("Gate".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_gate), "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("App".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_app), "", Integer.parseInt((String) map.get("Priority"))));
        }
        if ("SimChanged".equals(map.get("TriggerType"))) {
            arrayList.add(new EventItem(getString(R.string.event_applied_list_sim), "", Integer.parseInt((String) map.get("Priority"))));
        }
    }


    /**
     * Rebuilds eventList from the agent's trigger list. Any exception, such as a failed cast or a
     * bad Priority, is logged and ends the load early, leaving the rows already added unsorted.
     */
    public final void loadEventList() {
        boolean triggerEnded;
        boolean geofencingEnded;
        boolean timeEnded;
        boolean emmUserEnded;
        boolean emmDeviceEnded;
        boolean configurationEnded;
        boolean installedAppEnded;
        boolean packageUninstallEnded;
        ArrayList tempList = eventList;
        tempList.clear();

        try {
            Iterator it = ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getTriggerList().iterator();
            // Each flag belongs to the one TriggerType check that reads and sets it below, and it
            // stays set for the rest of the loop.
            triggerEnded = false;
            geofencingEnded = false;
            timeEnded = false;
            emmUserEnded = false;
            emmDeviceEnded = false;
            configurationEnded = false;
            installedAppEnded = false;
            packageUninstallEnded = false;
            // only the first active trigger of each type is listed
            while (it.hasNext()) {
                Map map = (Map) it.next();
                // Example: the maps (In, Time, "3"), (In, Time, "1") and (Out, App, "2") yield a
                // single Time row with priority 3. The second Time map is skipped by its flag, and
                // the App map is skipped by its state.
                if ("In".equals(map.get("TriggerState"))) {
                    if (!triggerEnded && "UserDefined".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        triggerEnded = true;
                        // A map can match at most one check, so continue only saves the remaining
                        // comparisons once a row is added.
                        continue;
                    }
                    if (!geofencingEnded && "UserException".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        geofencingEnded = true;
                        continue;
                    }
                    if (!emmDeviceEnded && "WiFiSsidConnected".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        emmDeviceEnded = true;
                        continue;
                    }
                    if (!configurationEnded && "Time".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        configurationEnded = true;
                        continue;
                    }
                    if (!installedAppEnded && "Geofencing".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        installedAppEnded = true;
                        continue;
                    }
                    if (!packageUninstallEnded && "Gate".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        packageUninstallEnded = true;
                        continue;
                    }
                    if (!timeEnded && "App".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        timeEnded = true;
                        continue;
                    }
                    if (!emmUserEnded && "SimChanged".equals(map.get("TriggerType"))) {
                        addTriggerItem(tempList, map);
                        emmUserEnded = true;
                    }
                }
            }
            // Sorting runs only once the whole list is built; the order itself comes from
            // ItemOrderComparator.
            Collections.sort(tempList, new ItemOrderComparator());
        } catch (Exception e2) {
            Logger2.error(EventAppliedListActivity.class, false, "loadEventList", Log.getStackTraceString(e2));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_applied_list);
        ((RelativeLayout) findViewById(R.id.home_event_applied_close_img_area)).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.home_event_applied_list);
        // The list is filled before the adapter is created, so the first layout already has the
        // rows.
        loadEventList();
        EventAdapter eventAdapter = new EventAdapter(this, R.layout.item_home_event_applied, eventList);
        this.eventAdapter = eventAdapter;
        listView.setAdapter(eventAdapter);
        this.eventAdapter.notifyDataSetChanged();
        // The receiver is registered only after eventAdapter is assigned. It stays registered
        // until onDestroy, so it can fire while the activity is stopped but not yet destroyed.
        IntentFilter intentFilter = new IntentFilter("com.lansabex.emm.emmagent.intent.action.TRIGGER_CHANGED");
        intentFilter.addAction("com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED");
        LocalBroadcaster.getInstance(getApplicationContext()).registerReceiver(eventReceiver, intentFilter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(eventReceiver);
    }

    @Override
    public void onClick(View view) {
        if (R.id.home_event_applied_close_img_area == view.getId()) {
            finish();
        }
    }
}
