/*
 * Stores a client config JSON object as its Gson string in the "saved_client_config" shared
 * preferences and returns that string. With the two-argument constructor it instead treats the
 * input as a ConfigEndpoint and returns the result of a new ConfigRequest. The storage key follows
 * the current UX mode exactly as ClientConfigLoader reads it.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import configfetch.ConfigRequest;
import configsource.ConfigEndpoint;
import functions.MapFunction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.StringUtils;

public final class ClientConfigSaver implements MapFunction {

    // 0 saves the config to shared prefs, 1 fetches it through a ConfigRequest
    public final int variant;
    public final Context context;

    public ClientConfigSaver(final android.content.Context context) {
        this.variant = 0;
        this.context = context;
    }

    public ClientConfigSaver(final ConfigRequest configRequest, final Context context) {
        this.variant = 1;
        this.context = context;
    }

    @Override
    public final Object apply(final Object input) {
        switch (variant) {
            case 0: {
                // A null config writes nothing and leaves any earlier saved copy in place.
                if (input == null) {
                    return null;
                }
                final JsonObject clientConfig = (JsonObject) input;
                final String rawJson = new Gson().toJson(clientConfig);
                final SharedPreferences.Editor editor = context.getSharedPreferences("saved_client_config", Context.MODE_PRIVATE).edit();
                // clear() wipes every key in the file when the edit is applied, so saving under
                // one UX mode drops a copy saved under another mode.
                editor.clear();
                final String mode = AppManager.INSTANCE.profileManager().getUxMode();
                final String prefName = StringUtils.isNotEmpty(mode)
                        ? "client_config_raw_json_" + mode
                        : "client_config_raw_json";
                Logger2.getInstance().info(ClientConfigLogTag.TAG, "Saving client config {} to Shared Prefs.", new Object[]{prefName});
                // apply() writes asynchronously, so the returned string can be in hand before the
                // disk write finishes.
                editor.putString(prefName, rawJson).apply();
                Logger2.getInstance().verbose(ClientConfigLogTag.TAG, "Client config loaded and converted to JSON.");

                return rawJson;
            }
            default:
                return ConfigRequest.create(context, (ConfigEndpoint) input).execute();
        }
    }
}
