package app.dispatch

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.loginalert.BaseAlert
import app.recording.ui.ManageRecordingsFragment2
import app.zenlabex.ZenlaBexChecker
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager2
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.SeriesRecordingUpdate
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.rest.data.RecordingMaster
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import java.net.Inet4Address
import java.net.NetworkInterface
import selectors.PresenterSelector
import ui.modules.ContentListActivity
import ui.modules.ModulePresenter

/**
 * The kind picks the behaviour of every interface method, so each instance serves one role, and
 * owner is cast to the type that kind expects. Kind 3 only carries its owner (the
 * UiFragmentNavigator of a PlaybackHelper), which callers read back through [owner].
 */
class CallbackDispatcher2(
    @JvmField val owner: Any?,
    @JvmField val kind: Int
) : PresenterSelector,
    Consumer<Any>,
    Action,
    CompletableOnSubscribe,
    BaseAlert.Callback,
    BaseAlert.ResultListener,
    RecordingStatusCallback {

    /**
     * Kind 5: every module of the adapter is rendered by the one presenter held as owner.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenter(item: Any?): ModulePresenter<Any?, RecyclerView.ViewHolder> {
        return owner as ModulePresenter<Any?, RecyclerView.ViewHolder>
    }

    override fun accept(o: Any) {
        when (kind) {
            // The episode to resume, loaded by SeriesContent.loadContent.
            0 -> (owner as SeriesContent).currentContent = o as ContentData
            // One page of items: appended to the list the adapter shows.
            6 -> {
                val activity = owner as ContentListActivity
                val page = o as List<*>
                val start = activity.items.size
                activity.items.addAll(page)
                activity.adapter.notifyItemRangeInserted(start, page.size)
                activity.progressBar.visibility = View.GONE
                activity.updateEmptyView()
            }
            // All series recordings: the update is built from the stored list before it is
            // overwritten, so the previous list reaches the subscribers.
            16 -> {
                val manager = owner as RecordingManager2
                val latest = (o as RecordingMaster.SeriesRecordings).series_recording ?: emptyList()
                val update = SeriesRecordingUpdate(manager.storage.getAllSeriesRecordings(), latest)
                manager.storage.saveSeriesRecordings(latest)
                manager.updates.onNext(update)
            }
            // The loaded DNS status: the global switch shows it, the local one stays off.
            19 -> {
                val fragment = owner as DnsFragment
                fragment.localDnsSwitch.isChecked = false
                fragment.globalDnsSwitch.isChecked = o as Boolean
            }
        }
    }

    /**
     * Kind 20: the end of a deeplink action chain of [TVDeeplinkActionHandler].
     */
    override fun run() {
        val handler = owner as TVDeeplinkActionHandler
        Logger2.getInstance().debug(handler.tag, "Deeplink action completed")
    }

    /**
     * Kind 9: reads the device's IPv4 address, records it on the checker and marks the IP as
     * verified. A failure to read the interfaces fails the Completable.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val checker = owner as ZenlaBexChecker
        try {
            val ip = NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address }
                ?.hostAddress ?: ""
            Logger2.getInstance().info("VerifyZenlaBexTask", "Received IP address: $ip")
            if (ip != checker.currentIp) {
                checker.currentIp = ip
            }
            checker.ipVerified = true
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    /**
     * Kind 2: the age-verification notice of ChannelItemPresenter only informs; its one button
     * needs no further action.
     */
    override fun onAlertAction(actionCodeRef: Int) {
        // No-Op
    }

    /**
     * Kind 26: the confirm button runs the pending recording action held as owner; cancel drops it.
     */
    override fun onResult(resultCode: Int) {
        if (resultCode == AlertDialog.BUTTON_POSITIVE) {
            (owner as Action).run()
        }
    }

    /**
     * Kinds 15 and 17: a recording action on a saved (15) or deleted (17) recording row of the TV
     * manage-recordings screen held as owner has ended. Only a success loads the lists again: the
     * deleted list through reloadDeleted, as the mobile deleted-recordings screen does, the saved
     * list through the view model's change handling.
     */
    override fun onStatusChanged(resultCode: Int, id: String?, success: Boolean) {
        if (success) {
            val viewModel = (owner as ManageRecordingsFragment2).viewModel
            if (kind == 17) {
                viewModel.reloadDeleted()
            } else {
                viewModel.onChanged()
            }
        }
    }
}
