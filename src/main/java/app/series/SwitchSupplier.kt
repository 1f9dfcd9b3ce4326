/*
 * Builds, on each get call, the reactive source for one of five loads chosen by kind: a series'
 * first episodes, a section's data, the series recordings list, a recording usage summary, or a
 * series recording rules update. source is cast to the type each kind needs, so a mismatched pair
 * throws ClassCastException. The REST kinds turn their Observable into a Single with
 * singleOrError, which fails if the call emits no item or more than one.
 */
package app.series

import app.sections.SectionLoader
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingManager2
import com.symerex.client.connect.core.recording.SimplifiedSeriesRecording
import com.symerex.client.rest.data.UpdateSeriesRecording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier

class SwitchSupplier(@JvmField val source: Any?, @JvmField val kind: Int) : Supplier<Any?> {
    override fun get(): Any = when (kind) {
        0 -> {
            val source = source as SeriesRequest
            val season = source.episodeSource!!.firstSeason
            Logger2.getInstance().debug("b", "Loading Initial set of episodes for season: $season");
            // An empty first season falls back to all episodes; otherwise only that season's
            // episodes are loaded.
            if (StringUtils.isEmpty(season)) {
                source.episodeSource!!.allEpisodes
            } else {
                source.episodeSource!!.getEpisodes(season)
            }
        }

        1 -> {
            val source = source as SectionLoader
            val dataSource = source.dataSource
            // Sections that require login load only while the login status is LoggedIn; any other
            // status logs the section id and returns an error Observable instead of loading.
            val loadData = if (dataSource.requiresLogin()) {
                val loginStatus = AppManager.appDependencies.loginController
                .loginStatus
                if (loginStatus == LoginStatus.LoggedIn) {
                    dataSource.load(source.query)
                } else {
                    Logger2.getInstance().debug(
                        "b",
                        "Section disabled, authentication required for section id = ${source.sectionId}"
                    )
                    Observable.error<Any>(Throwable("Section disabled due to authentication"))
                }
            } else {
                dataSource.load(source.query)
            }
            loadData
        }

        2 -> {
            val recordingManager: RecordingManager2 =
                (source as RecordingManager2)
            val api = recordingManager.api
            val authToken = api.authentication.getAuthToken()
            val profileId = api.profileManager.activeProfileId
            // Called with the auth token and the active profile id; the third argument is passed
            // as null.
            api.guideApi.getSeriesRecordings(
                authToken,
                profileId, null
            ).singleOrError()
        }

        3 -> {
            val api = RecordingManager.api
            val accountId = api.authentication.accountId
            val profileId = api.profileManager.getActiveProfileId()
            // Here source is the string passed as the second argument, between the account id and
            // the active profile id.
            api.guideApi.getRecordingUsageSummary(accountId, source as String, profileId)
                .singleOrError()
        }

        else -> {
            val simplifiedSeriesRecording = source as SimplifiedSeriesRecording
            Logger2.getInstance().debug(
                RecordingManager.TAG,
                "Update Series Recording Rules: $simplifiedSeriesRecording"
            )
            // The rules become channel info, sent with the series id and
            // RecordingManager.updateFields.
            val list = RecordingManager.buildSeriesChannelInfo(simplifiedSeriesRecording)
            val recording = UpdateSeriesRecording(
                simplifiedSeriesRecording.seriesId, RecordingManager.updateFields, list
            )
            val api = RecordingManager.api
            val accountId = api.authentication.accountId
            val profileId = api.profileManager.getActiveProfileId()
            api.guideApi.updateSeriesRecordings(accountId, profileId, recording)
                .singleOrError()
        }
    }
}
