package manager;

import app.callback2.ResultCallback;
import app.registry.ServiceProviderFactory;

import push.PushInitCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Starts the push service on a background thread and tells the callback the outcome: "Success" once
 * the service is connected (the provider reports that as ResultCallback.onFailure("Success"); the
 * names are inverted), "Disconnected" when it drops.
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    public void execute(final PushInitCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ServiceProviderFactory.getServiceProvider().initialize(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onPushInitResult("Disconnected");
                    }

                    @Override
                    public void onFailure(String cause) {
                        callback.onPushInitResult(cause);
                    }
                });
            }
        });
    }
}
