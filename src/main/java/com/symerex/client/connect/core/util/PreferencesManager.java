/*
 * Wraps the private "general_preferences" SharedPreferences in a lazily built singleton; the first
 * getInstance call needs the AppManager application context and creates the Gson instance, the
 * preferences and a single editor. Reads return stored booleans or Gson-deserialised JSON strings,
 * and writes put a boolean through the shared editor and apply it.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.profile.LocalProfiles;
import com.symerex.client.rest.data.OperatorVid;

import audio.AudioSettings;

/**
 * Access to the general shared preferences.
 * Class is a singleton
 */
public final class PreferencesManager {
    public static PreferencesManager instance;
    public static TypeAdapter<LocalProfiles> profileAdapter;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Gson gson;

    /**
     * Get singleton instance of PreferencesManager
     *
     * @return singleton instance
     */
    public static PreferencesManager getInstance() {
        if (instance == null) {
            Context context = AppManager.INSTANCE.applicationContext();

            PreferencesManager profManager = new PreferencesManager();
            profManager.gson = new GsonBuilder().create();
            profManager.preferences =
                    context.getSharedPreferences("general_preferences",
                            Context.MODE_PRIVATE);
            // One editor is kept and reused by every write; apply updates memory at once and
            // writes to disk in the background.
            profManager.editor = profManager.preferences.edit();

            instance = profManager;
        }

        return instance;
    }

    public final AudioSettings getPreferredAudioTrack() {
        // A missing key yields "", which Gson deserialises to null, so callers must handle a null
        // AudioSettings.
        return gson.fromJson(preferences.getString("user_preferred_audio_track", ""), AudioSettings.class);
    }

    /**
     * Get the currently selected vid
     *
     * @return the selected vid
     */
    public final OperatorVid getSelectedVid() {
        // The same holds here: no stored vid means null.
        return gson.fromJson(preferences.getString("vid_selected_data", ""), OperatorVid.class);
    }

    public final boolean hasLoggedIn() {
        return preferences.getBoolean("prefs_key_login_happened", false);
    }

    public final void acceptEula() {
        editor.putBoolean("EULA_ACCEPTED", true);
        editor.apply();
    }

    public final void setSinglePass(boolean isSinglePass) {
        editor.putBoolean("SinglePass", isSinglePass);
        editor.apply();
    }
}
