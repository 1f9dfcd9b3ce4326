package com.symerex.client.connect.mobile.recordings

/**
 * The manage-recordings screen's tab model as the view model posts it on each status change: the
 * recording usage of the moment, which the tabs' usage rows and the meter show.
 */
interface RecordingsSnapshot : RecordingSummaryModel
