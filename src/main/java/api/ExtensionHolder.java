package api;

import com.lansabex.emm.client.sdscustom.login.HttpRequestService;

import app.registry.ManagerRegistry;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import settings.PushOptions;

/**
 * Holds the Retrofit gate service. Its base URL is the EMM server of the stored server
 * configuration (scheme://host[:port]/); the service paths start with the context "emm/".
 */
public final class ExtensionHolder {
    public static Retrofit retrofit;

    public static synchronized HttpRequestService getService() {
        PushOptions configs = ManagerRegistry.getConfigLoader().getConfigs();
        StringBuilder baseUrl = new StringBuilder(configs.emmServer.connectionType).append("://").append(configs.emmServer.host);
        if (configs.emmServer.port != null && !configs.emmServer.port.isEmpty()) {
            baseUrl.append(':').append(configs.emmServer.port);
        }
        baseUrl.append('/');
        // Rebuilt only when the configured server changes.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl.toString())) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl.toString()).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit.create(HttpRequestService.class);
    }
}
