package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.dispatch.SwitchTask
import app.personalization.RecentsRepository
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The sequence step that synchronizes the personalization data model (the profile's recents in
 * [repository]) before the sequence goes on. It completes when the sync has ended, failed or not
 * (SwitchTask kind 9 logs it under [tag]).
 */
class PersonalizationSyncTask(context: Context, @JvmField val repository: RecentsRepository) : SequencerTask(context) {

    @JvmField
    val tag: String = "PersonalizationSyncTask"

    override fun isCompleted(): Boolean = false

    override fun execute() {
        repository.fetchAll()
            .ignoreElement()
            .onErrorComplete()
            .subscribeOn(Schedulers.io())
            .subscribe(SwitchTask(this, 9))
    }
}
