/*
 * Wraps one EPG channel for a multiview tile and publishes its current program as ContentData
 * through programLiveData, which starts as null. loadProgramMetadata looks up the program on the
 * io scheduler, then maps and posts it on the main thread. An error is only logged, so the
 * LiveData keeps whatever value it had, null if nothing loaded yet. Each call starts a new
 * independent lookup.
 */
package com.symerex.client.connect.tv.multiview.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.epg.EpgUtils
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.rx.schedulers.Schedulers

class MultiviewChannelViewModel(val channel: Channel) {
    val programLiveData = MutableLiveData<ContentData?>(null)

    @SuppressLint("CheckResult")
    fun loadProgramMetadata() {
        EpgUtils.getCurrentProgram(channel.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ currentProgram: CurrentProgram ->
                log("onProgramUpdated : " + currentProgram.program.name)
                val it = ContentDataMapper.fromProgram(
                    currentProgram.program
                )
                // Setting value directly is allowed here only because observeOn moved this
                // callback to the main thread; LiveData.setValue must run there.
                programLiveData.value = it
            }) { error ->
                log("Error loading program metadata: $error")
            }
    }

    companion object {
        private fun log(msg: String) {
            Logger2.getInstance().debug("MultiviewChannelVM", msg)
        }
    }
}
