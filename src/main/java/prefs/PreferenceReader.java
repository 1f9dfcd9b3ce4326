package prefs;

import app.debug.keys.StringKeyLogger;

/**
 * The app's preference reads by the string resource of their key, as the standby screen makes
 * them before it starts its timer.
 */
public final class PreferenceReader {

    private PreferenceReader() {
    }

    /** The read of a boolean preference: {@link StringKeyLogger#checkStringKey(int)} of the key. */
    public static void getBoolean(int keyResId) {
        StringKeyLogger.checkStringKey(keyResId);
    }

    /** The read of an integer preference: {@link StringKeyLogger#checkIntKey(int)} of the key. */
    public static void getInteger(int keyResId) {
        StringKeyLogger.checkIntKey(keyResId);
    }
}
