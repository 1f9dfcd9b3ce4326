package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a replay type on the way to the screen that shows the replay options. Kind 3 (target a
 * StartOverController) hands the type on unchanged.
 */
class ReplayTypeMapper(val target: Any?, val kind: Int) :
        Function<StartOverPlaybackOptionModel.ReplayType, StartOverPlaybackOptionModel.ReplayType> {

    /** Only kind 3 is built, so the type is returned as it came. */
    override fun apply(type: StartOverPlaybackOptionModel.ReplayType): StartOverPlaybackOptionModel.ReplayType = type
}
