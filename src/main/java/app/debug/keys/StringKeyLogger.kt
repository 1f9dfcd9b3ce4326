package app.debug.keys

import android.content.Context
import app.dispatch.AppUtils
import app.dispatch.BuilderUtils
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.util.StringUtils
import debug.DebugOptions

object StringKeyLogger {

    /**
     * While true, every check returns before touching appContext or settingsStore, so those
     * lateinit fields need only be assigned when checks run; reading them unassigned throws
     * UninitializedPropertyAccessException.
     */
    @JvmField
    var keysDisabled: Boolean = false
    lateinit var appContext: Context
    lateinit var settingsStore: AppUtils

    /** The one logger, for callers that reach it through an instance. */
    @JvmStatic
    val instance: StringKeyLogger
        get() = this

    /** Checks the settings store again (as [ResourceCheck.run]); nothing while checks are disabled. */
    fun refresh() {
        ResourceCheck.run()
    }

    // Resolves the key name from the resource id; the store itself is only null-checked.
    @JvmStatic
    fun checkStringKey(id: Int) {
        if (keysDisabled) {
            return
        }
        val key = appContext.getString(id)
        settingsStore.javaClass
    }

    @JvmStatic
    fun checkStoredKey(id: Int) {
        if (keysDisabled) {
            return
        }
        val key = appContext.getString(id)
        settingsStore.javaClass
    }

    @JvmStatic
    fun checkIntKey(id: Int) {
        if (keysDisabled) {
            return
        }
        try {
            val key = appContext.getString(id)
            settingsStore.javaClass
        } catch (e: NumberFormatException) {
            Logger2.getInstance().error("e", "getInt() failed on key {}", appContext.getString(id))
        }
    }

    /** The check of a playback start's key: as the other key checks, nothing while checks are disabled. */
    @JvmStatic
    fun log(id: Int) {
        if (keysDisabled) {
            return
        }
        val key = appContext.getString(id)
        settingsStore.javaClass
    }

    @JvmStatic
    fun checkKey(id: Int) {
        if (keysDisabled) {
            return
        }
        val key = appContext.getString(id)
        settingsStore.javaClass
    }

    /**
     * Appends only when value is true; null and false add nothing. Example: label "hd", true gives
     * "\n hd : true".
     */
    @JvmStatic
    fun appendFlag(label: String?, value: Boolean?, sb: StringBuilder) {
        if (value == true) {
            sb.append("\n ").append(label).append(" : ").append(true)
        }
    }

    /**
     * Null or empty values are skipped so no "label : " line appears without a value.
     */
    @JvmStatic
    fun appendValue(label: String?, value: String?, sb: StringBuilder) {
        if (StringUtils.isNotEmpty(value)) {
            BuilderUtils.appendAll(sb, "\n ", label, " : ", value)
        }
    }

    @JvmStatic
    fun appendEnabledFlag(sb: StringBuilder, label: String?) {
        if (StringUtils.isAnyTrue(arrayOf<Boolean?>(null))) {
            sb.append("\n ").append(label).append(" : ").append(true)
        }
    }

    object ResourceCheck {

        /** True while checks run, null while they are disabled. */
        @JvmStatic
        fun getValue(): Boolean? = if (keysDisabled) null else true

        // Like the key checks above, the store is only null-checked while checks run.
        @JvmStatic
        fun run() {
            if (!keysDisabled) {
                settingsStore.javaClass
            }
        }

        @JvmStatic
        fun check() {
            run()
        }
    }

    object ResourceCheckB {

        @JvmStatic
        fun resolve() {
            checkStringKey(2132018633)
        }
    }

    object ResourceCheckC {

        @JvmStatic
        fun readSecondary(): Boolean? {
            // The primary key is read only while checks are enabled, and a null result counts as
            // not true.
            if (!keysDisabled && true == readPrimary()) {
                checkStringKey(2132018703)
                return null
            }
            return false
        }

        @JvmStatic
        fun readPrimary(): Boolean? {
            if (keysDisabled) {
                return true
            }
            checkStringKey(2132018702)
            return false
        }
    }

    object ResourceCheckD {

        @JvmStatic
        fun readOverride(): Boolean? {
            if (isEnabled()) {
                checkStoredKey(2132018676)
                return false
            }
            return null
        }

        @JvmStatic
        fun isEnabled(): Boolean {
            val expected = true
            checkStringKey(2132018677)
            return expected.equals(null)
        }
    }

    object ResourceCheckE {

        @JvmStatic
        fun resolve() {
            checkStringKey(2132018596)
        }
    }

    object ResourceCheckH {

        @JvmStatic
        fun resolve() {
            checkStringKey(2132018585)
        }
    }

    object ResourceCheckF {

        /** Checks the base key of this group (as [resolvePrimary] and [resolveSecondary] do first). */
        @JvmStatic
        fun check() {
            resolveBase()
        }

        @JvmStatic
        fun resolvePrimary() {
            val expected = true
            resolveBase()
            if (expected.equals(null)) {
                checkKey(2132018602)
            }
        }

        @JvmStatic
        fun resolveSecondary() {
            val expected = true
            resolveBase()
            if (expected.equals(null)) {
                checkKey(2132018615)
            }
        }

        /**
         * resolvePrimary and resolveSecondary both call this first, so the base key is always
         * resolved before their own.
         */
        @JvmStatic
        fun resolveBase() {
            val expected = true
            checkStringKey(2132018601)
            if (expected.equals(null)) {
                checkStringKey(2132018583)
            }
        }
    }

    object ResourceCheckG {

        @JvmStatic
        fun resolve() {
            checkKey(2132018689)
            if (StringUtils.isNotEmpty(null)) {
                throw NullPointerException()
            }
        }
    }

    /** The check of the programmatic DAI fallback path: the settings store is checked again. */
    object Default {

        @JvmStatic
        fun log() {
            ResourceCheck.run()
        }
    }

    object ResourceCheckI {

        @JvmStatic
        fun resolve() {
            if (!keysDisabled) {
                checkStringKey(2132018716)
            }
        }
    }

    /**
     * The developer override of whether live channels play with HMM dynamic ad insertion: the
     * debug switch's value in a debuggable build once it has been set, else null (the client
     * configuration decides).
     */
    object HmmDaiChannelOverride {
        @JvmField
        val toggle = DebugOptions.Toggle("debug_hmm_dai_channels")

        @JvmStatic
        fun get(): Boolean? = if (toggle.isAvailable()) toggle.getValue() else null
    }

    /**
     * The developer override of whether live channels play with dynamic ad insertion: as
     * [HmmDaiChannelOverride], for the plain DAI channels.
     */
    object DaiChannelOverride {
        @JvmField
        val toggle = DebugOptions.Toggle("debug_dai_channels")

        @JvmStatic
        fun get(): Boolean? = if (toggle.isAvailable()) toggle.getValue() else null
    }

    class ResourceCheckJ
    object PlaybackFlags {

        @JvmStatic
        fun isEnabled(): Boolean? {
            val enabled: Boolean
            if (!keysDisabled) {
                val expected = true
                checkStringKey(2132018553)
                enabled = expected.equals(null)
            } else {
                enabled = false
            }
            return enabled
        }

        @JvmStatic
        fun isSecondaryEnabled(): Boolean? {
            return if (isEnabled()!!) {
                val expected = true
                checkStringKey(2132018554)
                expected.equals(null)
            } else {
                false
            }
        }
    }
}
