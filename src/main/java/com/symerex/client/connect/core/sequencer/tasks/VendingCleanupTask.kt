package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.vending.VendingManager
import io.reactivex.rxjava3.disposables.Disposable
import localization.ClientDictionary

/**
 * The logout step that ends the billing service's session of the signed-out account
 * ([VendingManager.umpManager]). [dictionary] is the app's dictionary the logout runs with.
 */
class VendingCleanupTask(
    val vendingManager: VendingManager,
    val dictionary: ClientDictionary,
    context: Context
) : SequencerTask(context) {

    private var stopping: Disposable? = null

    /** The session is ended anew at every logout. */
    override fun isCompleted(): Boolean = false

    override fun execute() {
        stopping = vendingManager.umpManager.stop().subscribe({
            Logger2.getInstance().i(TAG, "billing session ended")
            taskComplete()
        }, { error ->
            taskError(error)
        })
    }

    companion object {
        private const val TAG = "VendingCleanupTask"
    }
}
