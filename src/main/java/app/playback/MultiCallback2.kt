package app.playback

import app.guide.NetworkRepository
import app.mobile.callbacks.ActionCallbackListener
import app.recording.ui.RecordingActionHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.rest.data.NetworkData
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * One callback whose behaviour is picked by kind:
 * 1 asks for the parental PIN for playback (first: the PlaybackProvider, second: the message) and
 *   answers true, or fails with PlaybackException(14) when the PIN is not given;
 * 3 fetches the networks of the ids in second into the cache of the NetworkRepository in first,
 *   from the networks of the guide's channel lineup, and answers the ones found;
 * 7 hears the status of a record request of the RecordingActionHandler in first, frees it for the
 *   next request and passes the status on to the RecordingStatusCallback in second, if any.
 */
class MultiCallback2(val kind: Int, val first: Any?, val second: Any?) :
    SingleOnSubscribe<Any>, RecordingStatusCallback {

    override fun subscribe(emitter: SingleEmitter<Any>) {
        when (kind) {
            1 -> {
                val provider = first as PlaybackProvider
                // The PIN challenge over the TV's activity; its result reaches the emitter.
                ActionCallbackListener(provider, provider.host.activity, second as String?, 0).subscribe(emitter)
            }
            3 -> {
                val repository = first as NetworkRepository
                val networkIds = second as List<String>
                val wanted = HashSet<String>()
                for (id in networkIds) {
                    wanted.add(id.lowercase())
                }
                // Each network of the lineup once, under its lowercase name, which is its id.
                val lineupNetworks = LinkedHashMap<String, NetworkData>()
                for (channel in AppManager.appDependencies.epgRepository.getChannels()) {
                    val network = channel.network
                    if (network.isNullOrEmpty() || lineupNetworks.containsKey(network.lowercase())) {
                        continue
                    }
                    val data = NetworkData()
                    data.id = network
                    data.name = network
                    lineupNetworks[network.lowercase()] = data
                }
                val found = ArrayList<NetworkData>()
                synchronized(repository) {
                    repository.networkCache.putAll(lineupNetworks)
                }
                for ((key, data) in lineupNetworks) {
                    if (wanted.contains(key)) {
                        found.add(data)
                    }
                }
                emitter.onSuccess(found)
            }
        }
    }

    override fun onStatusChanged(resultCode: Int, id: String?, deletionOfLastRecordedFavorite: Boolean) {
        val handler = first as RecordingActionHandler
        // The request is over: a later record request may run.
        handler.recordingInProgress = false
        (second as RecordingStatusCallback?)?.onStatusChanged(resultCode, id, deletionOfLastRecordedFavorite)
    }
}
