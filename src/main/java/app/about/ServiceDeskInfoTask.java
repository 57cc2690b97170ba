package app.about;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import about.SupportFragment;
import app.http.HttpRequestHelper;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.ui.ServiceCallback;
import emm.client.request.ServiceDeskInfoRequest;

/**
 * Asks the EMM server for the service desk contact of this tenant and device (request type 19).
 * ServiceCallback caches the e-mail and phone it answers and, on success or failure alike, sends
 * message 2 to handler, which refreshes the support page.
 */
public final class ServiceDeskInfoTask implements Runnable, Handler.Callback {
    public final SupportFragment fragment;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public ServiceDeskInfoTask(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ServiceDeskInfoRequest request = (ServiceDeskInfoRequest) HttpRequestHelper.obtain(19);
        request.tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        request.deviceId = ManagerRegistry.getAccountStore().getProvision().getDeviceId();
        HttpRequestHelper.execute(request, new ServiceCallback(19, this), ServiceDeskInfoTask.class.getName());
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 2) {
            fragment.updateServiceDesk();
        }
        return true;
    }
}
