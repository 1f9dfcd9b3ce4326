package com.symerex.client.util

import android.content.res.Resources
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R

/**
 * The flags that the app's build (its flavour's resources) fixes: how it is distributed and which
 * device-level behaviours it has. They are read once, when the holder is first used, which must
 * be after [AppManager.context] is set.
 */
object FeatureFlagsHolder {

    @JvmField
    val instance: Flags = Flags(AppManager.context.resources)

    /** Same as [instance]. */
    @JvmStatic
    val flags: Flags
        get() = instance

    class Flags(resources: Resources) {
        /** A build for operator-managed devices. */
        @JvmField
        val isManaged: Boolean = resources.getBoolean(R.bool.ff_is_managed)

        /** The operator (white-label) "chameleon" build. */
        @JvmField
        val isChameleon: Boolean = resources.getBoolean(R.bool.ff_is_chameleon)

        /** A build distributed through the Play Store. */
        @JvmField
        val isPlayStore: Boolean = resources.getBoolean(R.bool.ff_is_play_store)

        /** The TiVo-branded build (the TV main navigation may show the TiVo branding). */
        @JvmField
        val isTivoApp: Boolean = resources.getBoolean(R.bool.ff_is_tivo_app)

        /** Debug tools (such as network inspection) are on. */
        @JvmField
        val debugEnabled: Boolean = resources.getBoolean(R.bool.ff_debug_enabled)

        /** Playback may go on in the background when the standby timeout ends. */
        @JvmField
        val playbackAllowed: Boolean = resources.getBoolean(R.bool.ff_playback_allowed)

        /**
         * Video may play on a presentation display (an external HDMI or wireless display); when
         * not, the main player stops once its video lands on one.
         */
        @JvmField
        val presentationAllowed: Boolean = resources.getBoolean(R.bool.ff_presentation_allowed)

        /** A fatal error relaunches the app instead of closing it. */
        @JvmField
        val restartOnError: Boolean = resources.getBoolean(R.bool.ff_restart_on_error)

        /** The TV settings show the device sections. */
        @JvmField
        val deviceSettingsEnabled: Boolean = resources.getBoolean(R.bool.ff_device_settings_enabled)

        /** Ad carousel items carry the "ad" label. */
        @JvmField
        val isAdLabelEnabled: Boolean = resources.getBoolean(R.bool.ff_ad_label_enabled)

        /** Ad carousel items use the newer disclaimer text. */
        @JvmField
        val newDisclaimerEnabled: Boolean = resources.getBoolean(R.bool.ff_new_disclaimer_enabled)

        /** Holding back on the TV main navigation exits the app. */
        @JvmField
        val isBackExitEnabled: Boolean = resources.getBoolean(R.bool.ff_back_exit_enabled)

        /** Back on the TV main navigation moves focus to the default menu item first. */
        @JvmField
        val isFocusNavigationEnabled: Boolean = resources.getBoolean(R.bool.ff_focus_navigation_enabled)

        /** The second account migration (Unity V2) is offered. */
        @JvmField
        val unityMigrationV2Enabled: Boolean = resources.getBoolean(R.bool.ff_unity_migration_v2_enabled)

        /** The second account migration (Unity V2) is required. */
        @JvmField
        val unityMigrationV2Required: Boolean = resources.getBoolean(R.bool.ff_unity_migration_v2_required)

        /** Same as [unityMigrationV2Enabled]. */
        val migrationEnabled: Boolean
            get() = unityMigrationV2Enabled

        /** Same as [unityMigrationV2Required]. */
        val migrationForced: Boolean
            get() = unityMigrationV2Required
    }
}
