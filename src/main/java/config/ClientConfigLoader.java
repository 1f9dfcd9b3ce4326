/*
 * Supplies a client config JSON string to a pipeline step. With the Context-only constructor it
 * passes a given string through, or on null reads the last saved copy from shared preferences.
 * With the other constructor it treats the input as a ConfigEndpoint and returns the result of a
 * new ConfigRequest.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import configfetch.ConfigRequest;
import configsource.ConfigEndpoint;
import functions.MapFunction;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.StringUtils;

public final class ClientConfigLoader implements MapFunction {

    // 0 loads the last saved config, 1 fetches it through a ConfigRequest
    public final int variant;
    public final Context context;

    public ClientConfigLoader(final Context context) {
        this.variant = 0;
        this.context = context;
    }

    public ClientConfigLoader(final ConfigRequest configRequest, final Context context) {
        this.variant = 1;
        this.context = context;
    }

    @Override
    public final Object apply(final Object input) {
        switch (variant) {
            case 0: {
                String jsonString = (String) input;
                // A non-null input is returned unchanged; only null triggers the read from
                // storage.
                if (jsonString == null) {
                    Logger2.getInstance().debug(ClientConfigLogTag.TAG, "Attempting to load last saved config from shared prefs", new Object[0]);
                    final SharedPreferences prefs = context.getSharedPreferences("saved_client_config", Context.MODE_PRIVATE);
                    String mode = AppManager.INSTANCE.profileManager().getUxMode();
                    if (!StringUtils.isNotEmpty(mode)) {
                        mode = null;
                    }
                    // With a non-empty UX mode the mode is appended to the key, matching the key
                    // ClientConfigSaver builds, so each mode reads only its own copy.
                    jsonString = prefs.getString(StringUtils.isNotEmpty(mode)
                            ? "client_config_raw_json_" + mode
                            : "client_config_raw_json", null);
                    // A stored value that fails StringUtils.isNotEmpty is returned as null, so
                    // callers see one result when nothing usable is saved.
                    if (!StringUtils.isNotEmpty(jsonString)) {
                        jsonString = null;
                    }
                }
                return jsonString;
            }
            default:
                return ConfigRequest.create(context, (ConfigEndpoint) input).execute();
        }
    }
}
