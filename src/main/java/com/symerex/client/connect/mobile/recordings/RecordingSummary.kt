package com.symerex.client.connect.mobile.recordings

/**
 * Totals of the deleted-recordings list that the deleted screen shows beside the item count: the
 * hours the deleted recordings take up.
 */
class RecordingSummary(val hours: Double)
