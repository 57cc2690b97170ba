/*
 * Builds PolicyService with Robolectric, binds it with its own action, and talks to the returned
 * binder through raw Parcel transactions laid out by the call helper. A profile is saved through
 * the registry's ClientProfileManager. The test then checks the logon flag and an app's policy
 * string before and after the logon status source is set to 100.
 */
package com.lansabex.emm.client.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;

/** J32: another app binds PolicyService and reads the logon state and an app's policy from the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class PolicyServiceTest {

    @Before
    public void deviceKey() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Both caches are cleared so the store and the status sources are built anew for this
        // test.
        app.registry.SharedInstanceCache.weakInstanceCache = null;
        app.registry.SelectableProviderCache.weakProviderCache = null;
    }

    /** Calls the binder as IPolicyService's proxy does: code 1 isClientLogOn, code 2 getAppPolicy(key). */
    private static Object call(IBinder binder, int code, String key) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token is written first, because an AIDL stub checks it against its
        // descriptor before reading any arguments.
        data.writeInterfaceToken("com.lansabex.emm.client.core.api.IPolicyService");
        if (code == 2) {
            data.writeString(key);
        }
        binder.transact(code, data, reply, 0);
        // readException rethrows any exception the service wrote to the reply, so the result is
        // read only after it.
        reply.readException();
        // isClientLogOn comes back as an int, where any nonzero value means true.
        return code == 1 ? (Object) (reply.readInt() != 0) : reply.readString();
    }

    @Test
    public void boundCallerReadsLogonAndAppPolicy() throws Exception {
        PolicyService service = Robolectric.buildService(PolicyService.class).create().get();
        // An intent with any other action gets no binder.
        assertNull(service.onBind(new Intent("com.other.action")));
        IBinder binder = service.onBind(new Intent("com.lansabex.emm.client.core.service.PolicyService"));

        ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile(
                "{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\"com.other.app\":{\"CaptureAllow\":\"false\"}}}}}");
        assertEquals(false, call(binder, 1, null));
        // Before logon, getAppPolicy returns null even for an app the profile names.
        assertNull(call(binder, 2, "com.other.app"));

        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false);
        assertEquals(true, call(binder, 1, null));
        // Once logged on, the app's entry comes back as its JSON text.
        assertEquals("{\"CaptureAllow\":\"false\"}", call(binder, 2, "com.other.app"));
        // An app the profile does not name still gives null.
        assertNull(call(binder, 2, "com.unknown.app"));
    }
}
