package com.symerex.client.connect.core.recording

/**
 * The recording quota's state as the screens receive it from [RecordingManager.statusUpdates]
 * (the TV's `RecordingViewModel`): the first commit's [QuotaState], which the TV controller's
 * observer (SwitchObserver kind 6) reads, under the name the view model uses.
 */
typealias RecordingStatus = QuotaState
