package com.symerex.client.connect.core.sequencer.tasks

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import app.playback.ActionRunnable3
import app.velvolix.MultiCallback
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The startup step that checks the network is up. Without a network it watches, once a second,
 * for one to come (MultiCallback kind 13); with one it verifies the network reaches the internet.
 * When no usable network comes within 30 seconds, a network dialog is shown whose Continue lets
 * the sequence go on (ActionRunnable3 kind 9).
 */
class NetworkCheckTask(context: Context) : SequencerTask(context) {

    /** What the check runs in: the context whose connectivity is asked. */
    class Environment(@JvmField val context: Context)

    @JvmField
    val environment = Environment(context)

    /** The once-a-second watch for a network; disposed as soon as it has an answer. */
    @JvmField
    var networkWatcher: Disposable? = null

    override fun isCompleted(): Boolean = false

    override fun execute() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            verifyInternetAccess()
        } else {
            Logger2.getInstance().logFormat(TAG, "Network unavailable, waiting for one.")
            networkWatcher = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MultiCallback(this, 13))
        }
    }

    /**
     * Completes when the system has validated that the active network reaches the internet;
     * otherwise treats the network as unavailable.
     */
    fun verifyInternetAccess() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            taskComplete()
        } else {
            onNetworkUnavailable(this)
        }
    }

    companion object {
        private const val TAG = "Network"

        /**
         * Shows the network dialog over the current activity; its Continue completes [task]. With
         * no activity to show it over, the task completes at once.
         */
        @JvmStatic
        fun onNetworkUnavailable(task: NetworkCheckTask) {
            Handler(Looper.getMainLooper()).post {
                val activity = AppManager.lifecycle.getCurrentActivity()
                if (activity == null || activity.isFinishing) {
                    task.taskComplete()
                } else {
                    Logger2.getInstance().debug(TAG, "Network Dialog - shown")
                    AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.network_error_title))
                        .setMessage(activity.getString(R.string.network_error_message))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { _, _ -> ActionRunnable3(task, 9).run() }
                        .show()
                }
            }
        }
    }
}
