package app.playback;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.PreferencesManager;

/**
 * The viewer's personalized-ads choice, kept in the general preferences under
 * {@link #getPreferenceKey()}: true when personalized ads (and personalized search results) are
 * allowed. {@code kind} is the preference set the callers ask for; 0, the only one, is the
 * personalized ads agreement.
 */
public class SearchFilter {

    private static final String PREFERENCE_KEY = "personalized_ads";

    private final int kind;

    public SearchFilter() {
        this(0);
    }

    public SearchFilter(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    /** The key the choice is stored under. */
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }

    /** Whether the personalized ads setting is offered at all (client configuration). */
    public boolean isEnabled() {
        return AppManager.appDependencies.getClientConfig().getBoolean("personalized_ads_enabled");
    }

    /** Whether this device was provisioned for ad personalization (it has an advertising id). */
    public boolean isDeviceProvisioned() {
        return isEnabled() && AppManager.appDependencies.getClientConfig().hasKey("personalized_ads_provider");
    }

    /** True when the viewer has answered the agreement, either way. */
    public boolean isActive() {
        return PreferencesManager.getInstance().preferences.contains(PREFERENCE_KEY);
    }

    /** True when the viewer allowed personalized ads. */
    public boolean isPersonalizedAdsEnabled() {
        return PreferencesManager.getInstance().preferences.getBoolean(PREFERENCE_KEY, false);
    }

    /** Forgets the viewer's answer (at sign-out), so the next viewer is asked again. */
    public void reset() {
        PreferencesManager.getInstance().editor.remove(PREFERENCE_KEY).apply();
    }

    public void putBoolean(String key, boolean value) {
        PreferencesManager.getInstance().editor.putBoolean(key, value).apply();
    }
}
