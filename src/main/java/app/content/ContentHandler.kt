package app.content

import app.device.AndroidVersion
import app.content.deeplink.DeeplinkValidator
import app.mobile.callbacks.EpgDmaViewModel
import binding.ComponentHolder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.device.DevicePollingManager
import com.symerex.client.connect.core.errors.ErrorHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.connect.core.pcd.PcdSelectedFilters
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.recording.ManageRecordingsModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.ScheduleRequest
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.search.SearchModel
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.CollectionUtils
import dialogs.MessageDialog
import disposables.DisposableHandle
import filters.LiveFilterState
import graph.DepthFirstSearch
import app.connect.factories.AppModule
import inject.InstanceFactory
import javamodel.JavaClassElement
import media.MimeTypeResolver
import profiles.DeleteProfileObserver
import profiles.DeleteProfilePresenter
import reactive.TripleFunction
import reactive.ValueConsumer
import reactive.ValuePredicate
import services.ServiceClient
import storage.LockHandle
import support.Defaults
import sync.SyncController
import tasks.AsyncResult
import tasks.ResultContinuation
import transition.GhostViewApi
import android.content.Context
import android.content.res.Resources
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.media3.common.Format
import androidx.media3.ui.R
import androidx.media3.ui.TrackNameProvider
import java.io.IOException
import java.lang.reflect.Method
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Provider
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.d_2

/**
 * One class serves many callback interfaces; kind, fixed at construction, picks the branch each
 * method runs, and target is cast to whatever that branch expects, so a mismatched kind and target
 * fails with ClassCastException.
 */
class ContentHandler : Provider<Any?>, ValueConsumer, GhostViewApi, InstanceFactory, TripleFunction, TrackNameProvider, ValuePredicate, DepthFirstSearch.NeighborSource, ResultContinuation, LockHandle {

    // region Shared
    /** Discriminator — identifies which branch each method runs. */
    @JvmField
    val kind: Int

    /** The single captured value, cast at each use site by the kind's branch. */
    @JvmField
    var target: Any?

    /** [marker] only selects this overload; [kind] picks the branch and nothing is captured. */
    constructor(marker: Byte, kind: Int) {
        this.kind = kind
        this.target = null
    }

    /**
     * Generic form: the caller must pair kind with a target of the type that kind's branches cast
     * to.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(profileManager: ProfileManager) {
        this.kind = 15
        this.target = profileManager
    }

    /**
     * Captures the group's overlay, not the group itself.
     */
    constructor(group: ViewGroup) {
        this.kind = 4
        this.target = group.overlay
    }

    /**
     * Only the provider is kept; get() asks it for ClientConfig on every call, so each call builds
     * a fresh DeeplinkValidator.
     */
    constructor(module: AppModule, clientConfigProvider: Provider<*>) {
        this.kind = 2
        this.target = clientConfigProvider
    }

    constructor() {
        this.kind = 25
        this.target = Defaults.instance
    }

    constructor(resources: Resources) {
        this.kind = 12
        this.target = resources
    }

    /**
     * Kind 11 owns its own ReentrantLock; lock() and unlock() must be balanced by the caller.
     */
    constructor(ignored: Int) {
        this.kind = 11
        this.target = ReentrantLock()
    }
    // endregion

    companion object {
        @JvmField
        var ghostViewClass: Class<*>? = null

        @JvmField
        var ghostViewLookupDone: Boolean = false

        @JvmField
        var ghostViewSetLookupDone: Boolean = false

        @JvmField
        var ghostViewSetMethod: Method? = null

        @JvmField
        var ghostViewRemoveLookupDone: Boolean = false

        @JvmField
        var ghostViewRemoveMethod: Method? = null

        /**
         * Throws rather than returning a flag, so any rejected reply propagates as IOException out
         * of queryNtpTimeMillis.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun validateSntpResponse(
            leapIndicator: Byte,
            mode: Byte,
            stratum: Int,
            transmitTime: Long
        ) {
            if (leapIndicator.toInt() == 3) { // 3 = UNSYNCHRONIZED
                throw IOException("SNTP: Unsynchronized server")
            }
            // Only server (4) and broadcast (5) replies are accepted.
            if (mode.toInt() != 5 && mode.toInt() != 4) {
                throw IOException("SNTP: Untrusted mode: $mode")
            }
            // Stratum 0 and anything above 15 are rejected; 1 to 15 pass.
            if (stratum == 0 || stratum > 15) {
                throw IOException("SNTP: Untrusted stratum: $stratum")
            }
            // Zero is also what readNtpTimestampMillis returns for an all-zero timestamp, so an
            // empty transmit field ends up here.
            if (transmitTime == 0L) {
                throw IOException("SNTP: Zero transmitTime")
            }
        }

        /**
         * The lookup runs at most once: the done flag is set even when the class is missing,
         * leaving ghostViewClass null for good.
         */
        @JvmStatic
        fun loadGhostViewClass() {
            if (!ghostViewLookupDone) {
                try {
                    ghostViewClass = Class.forName("android.view.GhostView")
                } catch (e: ClassNotFoundException) {
                    Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e)
                }
                ghostViewLookupDone = true
            }
        }

        /**
         * Reads four big-endian bytes as an unsigned value in 0..4294967295; needs offset + 3
         * inside b.
         */
        @JvmStatic
        fun readUnsignedInt32(offset: Int, b: ByteArray): Long {
            // The >= 128 handling below is needed because byte to int conversion creates a signed int
            val i = b[offset].toInt()
            // Example: byte 0x80 reads as -128; -128 and 127 is 0, plus 128 gives 128. Bytes 80 00
            // 00 01 yield 2147483649.
            val i1 = if (i and 128 == 128) (i and 127) + 128 else i
            val i2 = b[offset + 1].toInt()
            val i3 = if (i2 and 128 == 128) (i2 and 127) + 128 else i2
            val i4 = b[offset + 2].toInt()
            val i5 = if (i4 and 128 == 128) (i4 and 127) + 128 else i4
            val i6 = b[offset + 3].toInt()
            val i7 = if (i6 and 128 == 128) (i6 and 127) + 128 else i6
            return (i1.toLong() shl 24) + (i3.toLong() shl 16) + (i5.toLong() shl 8) + i7
        }

        /**
         * Converts a 64-bit NTP timestamp (seconds, then a 1/2^32 fraction) to Unix milliseconds.
         */
        @JvmStatic
        fun readNtpTimestampMillis(offset: Int, b: ByteArray): Long {
            val secs = readUnsignedInt32(offset, b)
            val fraction = readUnsignedInt32(offset + 4, b)
            // All-zero timestamp is kept as 0 rather than shifted to a negative time before 1970.
            if (secs == 0L && fraction == 0L) {
                return 0L
            }
            // 2208988800 seconds lie between the NTP epoch (1900) and the Unix epoch (1970)
            return (secs - 2208988800L) * 1000L + (fraction * 1000L) / 0x100000000L
        }
    }

    /**
     * Kind 2 builds a DeeplinkValidator; every other kind expects a ComponentHolder target.
     */
    override fun get(): Any = when (kind) {
        2 ->     DeeplinkValidator(
        (target as Provider<*>).get() as ClientConfig
    )

        else ->     ServiceClient(
        (target as ComponentHolder).context as Context,
        com.symerex.client.connect.core.util.AppConfig(),
        com.symerex.client.connect.core.util.CompletableFactory(13)
    )
    }

    override fun neighborsOf(current: Any?): Iterable<Any?> {
        val currentDescriptor = current as d_2
        val jvmBuiltInsCustomizer = target as JvmBuiltInsCustomizer;val superDescriptors =
            currentDescriptor.j().n()
        // Supertypes whose classifier is not a d_2, or for which f returns null, are dropped
        // rather than yielding null neighbors.
        return superDescriptors.mapNotNull { superType ->
            (superType.L0().a()?.a() as? d_2)?.let { superClass ->
                jvmBuiltInsCustomizer.f(superClass)
            }
        }
    }

    override fun accept(t: Any?) {
        when (kind) {
            3 -> {
                val dataList = t as List<*>
                val hasData = CollectionUtils.isNotEmpty(dataList)
                val fragment = target as SubNavigationChildFragment
                // Empty or null data leaves content and empty views as they were; only loading
                // state changes.
                if (hasData) {
                    fragment.contentView?.visibility = View.VISIBLE
                    fragment.emptyView?.visibility = View.GONE
                    @Suppress("UNCHECKED_CAST")
                    fragment.items.addAll(dataList as Collection<Nothing>)
                    fragment.adapter?.e()
                }
                // Runs for both outcomes so the loading indicator always clears.
                fragment.onDataLoaded()
                fragment.loadingView?.visibility = View.GONE
            }

            5 -> {
                val isInHome: Boolean? = t as Boolean
                (target as EpgDmaViewModel).inHomeLiveData.k(isInHome)
            }
            
            7 -> {
                val originalError: Throwable = t as Throwable
                Logger2.getInstance().debug("NET003DEBUG", "Delete Profile Model profile remove error: {}", originalError)
                val presenter = (target as DeleteProfileObserver).presenter as DeleteProfilePresenter
                Logger2.getInstance().debug("NET003DEBUG", "Error while deleting profile:", originalError)
                presenter.screen.hideProgress()
                Logger2.getInstance().error("a", "Error while deleting profile: ${originalError.message}")
                val message = "Error while deleting profile: $originalError"
                val listener = presenter.listener
                Logger2.getInstance().debug("NET003DEBUG", "ManageProfilesFragment.handleError()")
                val fragment: Fragment = listener.fragment
                // The dialog appears only when ErrorHandler does not handle the error itself.
                if (!ErrorHandler.handle(originalError, fragment.activity, null, 28)) {
                    val builder = MessageDialog.Builder(message)
                    builder.titleRes = 2132018050
                    builder.buttonRes = 2132017465
                    builder.prepare()
                    builder.show(fragment.activity)
                }
            }
            
            // The emitted number is ignored; both tags go into the same set, which is then posted
            // itself.
            9 -> {
                (t as Number).toLong()
                val contentGroup = target as LiveFilterState
                contentGroup.selectedTags.add("live-now")
                contentGroup.tagsLiveData.k(contentGroup.selectedTags.apply { add("on-now") })
            }
            
            // The emitted tick value is ignored; each emission triggers one poll.
            13 -> {
                (t as Number).toLong()
                (target as DevicePollingManager).devicePollingCallback.onPollTick()
            }
            
            14 -> {
                val error: Throwable = t as Throwable
                Logger2.getInstance().debug("ParentalControlsUseCasePerformer", "Error while performsChangePin ${error.localizedMessage}")
                val performer = target as ParentalControlsUseCasePerformer
                (performer.viewInterface as ParentalControlsView).hideProgress()
                ParentalControlsUseCasePerformer.handleError(performer, error)
            }
            16 -> {
                t as DisposableHandle
                (target as ManageRecordingsModel).selectedRecordings.clear()
            }
            // Items present in both lists get "delete" first, then every item in the update list
            // gets "update", in that order.
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val itemsToUpdate = t as List<Recording>
                @Suppress("UNCHECKED_CAST")
                (target as Iterable<Recording>).forEach {
                    if (itemsToUpdate.contains(it)) {
                        RecordingManager.notifyRecordingChange(it, "delete", false)
                    }
                }
                itemsToUpdate.forEach {
                    RecordingManager.notifyRecordingChange(it, "update", false)
                }
            }
            18 -> {
                t as DisposableHandle
                target as ScheduleRequest
            }
            19 -> {
                t as Throwable
                (target as SeriesOptionsPresenter).navigator.dismissChannelList()
            }
            // Both switches are reset before the error dialog is shown.
            21 -> {
                val throwable = t as Throwable
                val dnsFragment1 = target as DnsFragment

                dnsFragment1.localDnsSwitch.isChecked = false
                dnsFragment1.globalDnsSwitch.isChecked = false

                DialogUtils.showError(
                    2132017883,
                    throwable,
                    dnsFragment1.dnsSettings
                )
            }
            
            else -> {
                // Any kind not listed above lands here, including unexpected values.
                val e: Throwable = t as Throwable
                val message = "Error loading multiview channels! $e"
                target as com.symerex.client.connect.tv.multiview.viewmodel.MultiViewViewModel
                com.symerex.client.connect.tv.multiview.viewmodel.MultiViewViewModel.log(message)
            }
        }
    }

    override fun getTrackName(format: Format): String {
        val trackType = MimeTypeResolver.trackTypeOf(format.sampleMimeType)
        val channelCount = format.channelCount
        val height = format.height
        val width = format.width
        // Falls back in order: sample MIME, video codec, audio codec, then guesses from fields
        // present: dimensions mean video (2), channel count or sample rate mean audio (1), nothing
        // means -1.
        var trackType2 =
            if (trackType != -1)
                trackType
            else
                if (MimeTypeResolver.videoMimeTypeOf(format.codecs) != null)
                    2
                else
                    if (MimeTypeResolver.audioMimeTypeOf(format.codecs) != null)
                        1
                    else
                        if (width == -1 && height == -1)
                            if (channelCount == -1 && format.sampleRate == -1)
                                -1
                            else
                                1
                        else
                            2
        val resources = target as Resources;return if (trackType2 == 2) {
            // Example: bitrate 2500000 is passed as 2.5 to the bitrate string.
            joinNonEmpty(
                describeRoleFlagsLabel(format),
                if (width != -1 && height != -1) resources.getString(
                    R.string.exo_track_resolution,
                    width,
                    height
                ) else "",
                if (format.bitrate != -1) resources.getString(
                    R.string.exo_track_bitrate,
                    format.bitrate.toFloat() / 1000000.0f
                ) else ""
            )
        } else if (trackType2 == 1) {
            joinNonEmpty(
                describeLanguageLabel(format),
                if (channelCount != -1 && channelCount >= 1) when (channelCount) {
                    1 -> resources.getString(R.string.exo_track_mono)
                    2 -> resources.getString(R.string.exo_track_stereo)
                    // Six or seven channels both label as 5.1; 3 to 5 and above 8 fall to the
                    // generic surround label.
                    6, 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
                    8 -> resources.getString(R.string.exo_track_surround_7_point_1)
                    else -> resources.getString(R.string.exo_track_surround)
                } else "",
                if (format.bitrate != -1) resources.getString(
                    R.string.exo_track_bitrate,
                    format.bitrate.toFloat() / 1000000.0f
                ) else ""
            )
        } else {
            describeLanguageLabel(format)
        }.ifEmpty {
            val language = format.language
            if (language != null && language.trim { it <= ' ' }.isNotEmpty()) resources.getString(R.string.exo_track_unknown_name, language) else resources.getString(R.string.exo_track_unknown)
        }
    }

    override fun reserveEndViewTransition(group: ViewGroup, view: View) {
        // Nothing to reserve.
    }

    /**
     * Mutates and returns target: visible comes from the second argument, expanded from the third;
     * the first is only cast.
     */
    override fun apply(ignored: Any?, titleResult: Any?, secondaryCustomCreativeResult: Any?): AdItem {
        val main = ignored as AdItem
        val title = titleResult as AdItem
        val ad = secondaryCustomCreativeResult as AdItem
        var selectedEvent = target as AdItem;selectedEvent.visible =
            title.visible; selectedEvent.expanded = ad.expanded; return selectedEvent
    }

    fun describeLanguageLabel(format: Format): String {
        val language = format.language
        var displayName: String
        // "und" is the undetermined language tag and gets no display name.
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val sdkInt = AndroidVersion.sdkInt
            val locale = if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language)
            val displayLocale = if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Splits at the first code point, not char, so a leading surrogate pair is
                    // uppercased whole.
                    val offset = displayName.offsetByCodePoints(0, 1)
                    displayName = displayName.substring(0, offset).uppercase(displayLocale) + displayName.substring(offset)
                } catch (e: IndexOutOfBoundsException) {
                    // Keep the name without capitalization.
                }
            } else {
                displayName = ""
            }
        } else {
            displayName = ""
        }
        var label = joinNonEmpty(displayName, describeRoleFlagsLabel(format))
        // format.label is used only when language and roles give nothing.
        if (TextUtils.isEmpty(label)) {
            val formatLabel = format.label
            label = if (!TextUtils.isEmpty(formatLabel)) formatLabel else ""
        }
        return label
    }

    /**
     * Role labels are appended in fixed order: alternate, supplementary, commentary, captions.
     */
    fun describeRoleFlagsLabel(format: Format): String {
        val resources = target as Resources
        var label = if ((format.roleFlags and 2) != 0) resources.getString(R.string.exo_track_role_alternate) else ""
        val roleFlags = format.roleFlags
        if ((roleFlags and 4) != 0) label = joinNonEmpty(label, resources.getString(R.string.exo_track_role_supplementary))
        if ((roleFlags and 8) != 0) label = joinNonEmpty(label, resources.getString(R.string.exo_track_role_commentary))
        // 1088 is 64 or 1024; either bit adds the captions label once.
        return if ((roleFlags and 1088) != 0) joinNonEmpty(label, resources.getString(R.string.exo_track_role_closed_captions)) else label
    }

    fun loadPcdFilters(screenName: String): PcdSelectedFilters? {
        val manager = LocalProfileDataManager(PreferencesManager.getInstance())
        // Empty screen names share the "UNKNOWN" key. This format must stay identical to
        // savePcdFilters or saved filters are not found.
        val key = "PCD_FILTERS-${screenName.ifEmpty { "UNKNOWN" }}-${AppManager.profileManager.activeProfileId}"
        // The key carries AppManager's active profile id while the map is read for target's active
        // profile id.
        val data = manager.getProfileData((target as ProfileManager).activeProfileId)
        return data?.pcdSelectedFiltersMap?.get(key)
    }

    /**
     * Joins with the localized list pattern pairwise; empty items are skipped and no input gives
     * "".
     */
    fun joinNonEmpty(vararg items: String): String {
        var str = ""
        for (item in items) {
            if (item.isNotEmpty()) {
                str = if (TextUtils.isEmpty(str)) item else (target as Resources).getString(
                    R.string.exo_item_list,
                    str as Any?,
                    item as Any?
                )
            }
        }
        return str
    }

    override fun lock() {
        (target as Lock).lock()
    }

    @Throws(IOException::class)
    fun queryNtpTimeMillis(): Long {
        var socket: DatagramSocket? = null
        try {
            // receive throws SocketTimeoutException, an IOException, after one second without
            // reply.
            socket = DatagramSocket().apply { soTimeout = 1000 }

            val networkAddress = InetAddress.getByName("pool.ntp.org")
            val buffer = ByteArray(48)
            // Replaces target with a copy of the request bytes; the response copy below replaces
            // it again.
            target = buffer.clone()
            val packet = DatagramPacket(buffer, buffer.size, networkAddress, 123)
            // LI = 0, version 3, mode 3 (client)
            buffer[0] = 27

            val currentTimeMillis = System.currentTimeMillis()
            // Elapsed realtime is monotonic, so the round trip is measured without wall-clock
            // jumps.
            val elapsedAtRequest = SystemClock.elapsedRealtime()
            // A zero wall clock sends a zero transmit timestamp.
            if (currentTimeMillis == 0L) {
                Arrays.fill(buffer, 40, 48, 0.toByte())
            } else {
                val currentTimeSeconds = currentTimeMillis / 1000L
                val millisRemainder = currentTimeMillis - currentTimeSeconds * 1000L

                val ntpSeconds = currentTimeSeconds + 2208988800L
                buffer[40] = (ntpSeconds shr 24).toByte()
                buffer[41] = (ntpSeconds shr 16).toByte()
                buffer[42] = (ntpSeconds shr 8).toByte()
                buffer[43] = ntpSeconds.toByte()

                // Example: 500 ms gives 2147483648 (0x80000000), the top three bytes go to 44-46.
                val fraction = millisRemainder * 4294967296L / 1000L
                buffer[44] = (fraction shr 24).toByte()
                buffer[45] = (fraction shr 16).toByte()
                buffer[46] = (fraction shr 8).toByte()
                // The lowest fraction byte is random; the server echoes the field back, read below
                // at offset 24.
                buffer[47] = (Math.random() * 255.0).toInt().toByte()
            }

            socket.send(packet)
            socket.receive(DatagramPacket(buffer, buffer.size))

            // Wall time at send plus monotonic round-trip duration, i.e. local time at reply.
            val responseTimeMillis = SystemClock.elapsedRealtime() - elapsedAtRequest + currentTimeMillis

            // Extract response time
            target = buffer.clone()
            // Header stays sign-extended, but shr 6 and 3 keeps only the leap bits and and 7 only
            // the mode.
            val header = buffer[0].toInt()
            val stratum = buffer[1].toInt() and 0xff
            val originTimeMillis = readNtpTimestampMillis(24, buffer)
            val receiveTimeMillis = readNtpTimestampMillis(32, buffer)
            val transmitTimeMillis = readNtpTimestampMillis(40, buffer)
            validateSntpResponse(
                (header shr 6 and 3).toByte(),
                (header and 7).toByte(),
                stratum,
                transmitTimeMillis
            )
            val receiveOffsetMillis = receiveTimeMillis - originTimeMillis
            val transmitOffsetMillis = transmitTimeMillis - responseTimeMillis
            // Example: origin 1000, receive 1600, transmit 1610, local reply 1020 gives (590 +
            // 600) / 2 = 595, so 1615 is returned.
            val offsetMillis = (transmitOffsetMillis + receiveOffsetMillis) / 2L
            socket.close()
            return responseTimeMillis + offsetMillis
        } finally {
            socket?.close()
        }
    }

    fun resolveDescriptor(classElement: JavaClassElement): d_2? {
        // A null target throws, as an unset lateinit would.
        val resolver = target as ComponentHolder?
            ?: throw UninitializedPropertyAccessException("lateinit property resolver has not been initialized")
        return resolver.resolveClass(classElement)
    }

    fun savePcdFilters(screenName: String, t: PcdSelectedFilters?) {
        val manager = LocalProfileDataManager(PreferencesManager.getInstance())
        val key = "PCD_FILTERS-${screenName.ifEmpty { "UNKNOWN" }}-${AppManager.profileManager.activeProfileId}"
        manager.putPcdFilters(key, t, (target as ProfileManager).activeProfileId)
    }

    override fun setVisibility(visibility: Int) {
        (target as View).visibility = visibility
    }

    override fun test(t: Any?): Boolean = SearchModel.isMatch(target as SearchModel, t as ContentData)

    override fun then(task: Any?): AsyncResult = (target as SyncController).resultProvider.get().task

    override fun unlock() {
        (target as Lock).unlock()
    }

}
