package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ImmutableMap
import io.reactivex.rxjava3.functions.Action

/**
 * Runs once a new extra time (post roll) has been saved: tells the user with a long toast, naming
 * the series when [series] (the content of a series recording) is given.
 */
class ExtraTimeUpdatedAction(private val helper: RecordingController, private val series: ContentData?) : Action {
    override fun run() {
        val message = if (series != null) {
            helper.strings.format(R.string.extra_time_updated_series, ImmutableMap.of(ClientUtils.getDisplayTitle(series), "{SERIES_TITLE}"))
        } else {
            helper.strings.getString(R.string.extra_time_updated)
        }
        helper.showMessage(message)
    }
}
