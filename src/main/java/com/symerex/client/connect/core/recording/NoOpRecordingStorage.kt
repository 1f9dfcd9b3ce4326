/*
 * Implements RecordingStorage as an empty store. Every write, delete and clear call returns
 * without effect, and every read returns an empty list, null, zero or a new RecordingUsageSummary.
 * Most read methods first call checkInitialized. That check logs a startup message only when the
 * login status differs from the last one recorded in RecordingLoader.lastLoginStatus. Because that
 * field is shared with RecordingLoader, a status already logged by either class is not logged
 * again by the other. getRecordingCount and getUsageSummary skip the check.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.data.Recording
import com.symerex.client.rest.data.RecordingUsageSummary
import com.symerex.client.rest.data.ScheduledEpisode
import com.symerex.client.rest.data.SeriesRecording
import persistence.RecordingStorage

class NoOpRecordingStorage : RecordingStorage {

    companion object {
        @JvmStatic
        fun checkInitialized() {
            val currentStatus: LoginStatus? = AppManager.getLoginController().loginStatus
            // A null current status logs on every call, because the condition needs a non-null
            // last status. For example, last null and current null logs and stores null again, so
            // each later call also logs until a non-null status appears.
            if (!(RecordingLoader.lastLoginStatus != null && currentStatus == RecordingLoader.lastLoginStatus)) {
                // Stored before logging, so the next call under the same non-null status skips the
                // message.
                RecordingLoader.lastLoginStatus = currentStatus
                ClientUtils.logStartupState("RecordingStorage not initialized.")
            }
        }
    }

    override fun getAllSeriesRecordings(): Collection<SeriesRecording> {
        checkInitialized()
        return emptyList()
    }

    /**
     * Writes are discarded here and in every other mutator, so no later read reflects them.
     */
    override fun addSeriesRecording(seriesRecording: SeriesRecording) {
    }

    override fun updateSeriesRecording(seriesRecording: SeriesRecording) {
    }

    override fun saveSeriesRecordings(seriesRecordings: Collection<SeriesRecording>) {
    }

    override fun deleteSeriesRecording(seriesId: String) {
    }

    override fun putSeriesRecording(seriesRecording: SeriesRecording) {
    }

    override fun removeSeriesRecording(seriesRecording: SeriesRecording) {
    }

    override fun getSeriesRecordings(seriesId: String?): List<SeriesRecording> {
        checkInitialized()
        return emptyList()
    }

    override fun getSeriesRecording(seriesId: String?): SeriesRecording? {
        checkInitialized()
        return null
    }

    override fun getSeriesChannelIds(seriesId: String?): List<String> {
        checkInitialized()
        return emptyList()
    }

    /**
     * The given programs are ignored: the result is always empty, never a filtered copy of the
     * input.
     */
    override fun filterPrograms(seriesId: String?, programs: ArrayList<*>?): List<*> {
        checkInitialized()
        return emptyList<Any>()
    }

    override fun findScheduledEpisode(programId: String?): ScheduledEpisode? {
        checkInitialized()
        return null
    }

    override fun getScheduledEpisode(programId: String): ScheduledEpisode? {
        checkInitialized()
        return null
    }

    override fun deleteSeriesRecordings(seriesIds: List<String>) {
    }

    override fun deleteRecordings(programIds: List<String>) {
    }

    override fun saveScheduledEpisodes(seriesIds: List<String>, programs: List<ScheduledEpisode>) {
    }

    override fun getRecordedProgramIds(seriesId: String?): List<String> {
        checkInitialized()
        return emptyList()
    }

    override fun getScheduledProgramIds(seriesId: String?): List<String> {
        checkInitialized()
        return emptyList()
    }

    /**
     * Returns zero without the initialization check, unlike the other reads.
     */
    override fun getRecordingCount(programId: String?): Int {
        return 0
    }

    /**
     * A fresh empty summary on each call; saveUsageSummary discards its argument, so this result
     * never changes.
     */
    override fun getUsageSummary(): RecordingUsageSummary {
        return RecordingUsageSummary()
    }

    override fun getRecording(programId: String?): Recording? {
        checkInitialized()
        return null
    }

    override fun getAllRecordings(): List<Recording> {
        checkInitialized()
        return emptyList()
    }

    override fun getRecordingsBySharedId(sharedId: String?): List<Recording> {
        checkInitialized()
        return emptyList()
    }

    override fun getRecordingsBySeriesId(seriesId: String?): List<Recording> {
        checkInitialized()
        return emptyList()
    }

    override fun findRecording(programId: String?): Recording? {
        checkInitialized()
        return null
    }

    override fun addRecordings(recordings: Collection<Recording>?) {
    }

    override fun updateRecordings(recordings: Collection<Recording>) {
    }

    override fun clearRecordings() {
    }

    override fun deleteRecording(recording: Recording) {
    }

    override fun saveRecording(recording: Recording) {
    }

    override fun removeSeriesRecordingsBefore(expiry: Long) {
    }

    override fun removeRecordingsBefore(expiry: Long) {
    }

    override fun clearSeriesRecordings() {
    }

    override fun clearScheduledEpisodes() {
    }

    override fun clearScheduledEpisodes(seriesId: String) {
    }

    override fun clearAll() {
    }

    override fun saveUsageSummary(recordingUsageSummary: RecordingUsageSummary) {
    }
}
