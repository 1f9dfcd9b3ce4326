package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import app.dispatch.SwitchCallback
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single

/**
 * The startup step that warms the IMA SDK up before the first ad: on the main thread a throwaway
 * ads loader is created over a bare display container and released at once (SwitchCallback's
 * SingleOnSubscribe body), so the SDK is initialised ahead of playback. The step never holds the
 * sequence up: it completes as soon as the warm-up is started, and a failure is only logged.
 */
class PreInitImaSdkTask(context: Context) : SequencerTask(context) {

    override fun isCompleted(): Boolean = false

    @SuppressLint("CheckResult")
    override fun execute() {
        // The kind is not read by SwitchCallback's subscribe body; 0 is passed.
        Single.create(SwitchCallback(this, 0))
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { error -> Logger2.getInstance().warn(TAG, "IMA SDK pre-init failed: {}", error) })
        taskComplete()
    }

    companion object {
        private const val TAG = "PreInitImaSdkTask"
    }
}
