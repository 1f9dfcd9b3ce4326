package com.symerex.client.connect.mobile.details

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loginalert.ErrorListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackHandler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import screens.PlaybackActivity

/**
 * The phone's content screen, opened by a content's module path ("<base URL>/<ref type>?id=<id>",
 * ModulePathResolver.getContentPath; the playback flow's PlaybackStartObserver opens it with
 * "should_start_playback"): the player ([MobilePlaybackFragment], under the tag the playback
 * handler finds it by) inline above the content's details list, and a full-screen container the
 * player moves into. The content is looked up by its ref ([ContentLoader.resolveContent]); when
 * the intent asks for it, it starts playing through the screen's [playbackHandler]. A program
 * still to end offers its recording while DVR is on ([bindRecordAction]).
 */
class ContentDetailsActivity : BaseActivity(), PlaybackActivity {

    override val playbackHandler = MobilePlaybackHandler(this)

    /** The content shown; null until it is looked up. */
    @JvmField
    var content: ContentData? = null

    private var contentLoad: Disposable? = null

    override fun getScreenName() = "Content Details"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        // The content is looked up once per screen; a refresh broadcast changes nothing here.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_details)
        findViewById<RecyclerView>(R.id.content_list_recycler).layoutManager = LinearLayoutManager(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.playback_fragment_container, MobilePlaybackFragment(), getString(R.string.mobile_playback_fragment_tag))
                .commitNow()
        }
        val uri = intent.data
        val refType = uri?.lastPathSegment
        val refId = if (uri != null && uri.isHierarchical) uri.getQueryParameter("id") else null
        val play = intent.getBooleanExtra("should_start_playback", false)
        contentLoad = ContentLoader.resolveContent(refId, refType, null, false, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                content = loaded
                bindRecordAction(loaded)
                if (play) {
                    playbackHandler.play(loaded)
                }
            }, { error -> Logger2.getInstance().error("ContentDetailsActivity", "No content for {}: {}", uri, error.message) })
    }

    /**
     * The record button of a program that has not ended, with DVR on: it records the program
     * (RecordingManager.bindRecordButton: the backend schedules it) and then says it is scheduled.
     */
    private fun bindRecordAction(loaded: ContentData) {
        if (!ClientUtils.isDvrEnabled() || !RecordingUtils.isRecordable(loaded.programData)) {
            return
        }
        val button = findViewById<Button>(R.id.content_record_button)
        val strings = AppManager.clientDictionary
        button.text = strings.getString(R.string.details_action_record)
        button.visibility = View.VISIBLE
        RecordingManager.bindRecordButton(button, loaded, 0) {
            button.text = strings.getString(R.string.details_action_scheduled)
        }
    }

    /** The player's place shows before a playback starts in it. */
    override fun preparePlayback() {
        findViewById<View>(R.id.playback_fragment_container_parent).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        contentLoad?.dispose()
        super.onDestroy()
    }
}
