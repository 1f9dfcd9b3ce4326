package com.symerex.client.connect.mobile.details

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.MovieItem
import app.loginalert.ErrorListener
import app.modules.ContentSection
import app.recordings.ui.RecordingTileAdapter
import app.velvolix.ContentBindingHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackHandler
import com.symerex.client.connect.mobile.recordings.RecordingActionsDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import screens.PlaybackActivity
import ui.modules.ModuleCallback
import ui.modules.ModuleEntry
import ui.modules.SingleModuleAdapter

/**
 * The phone's content screen, opened by a content's module path ("<base URL>/<ref type>?id=<id>",
 * ModulePathResolver.getContentPath; the playback flow's PlaybackStartObserver opens it with
 * "should_start_playback"): the player ([MobilePlaybackFragment], under the tag the playback
 * handler finds it by) inline above the content's details list, and a full-screen container the
 * player moves into. The content is looked up by its ref ([ContentLoader.resolveContent]); when
 * the intent asks for it, it starts playing through the screen's [playbackHandler]. The details
 * list shows the loaded content as a recording tile ([RecordingTileAdapter]), whose record button
 * records it (or cancels its recording) and whose actions the screen opens ([onUpdate] 2).
 */
class ContentDetailsActivity : BaseActivity(), PlaybackActivity, ModuleCallback {

    override val playbackHandler = MobilePlaybackHandler(this)

    /** The content shown; null until it is looked up. */
    @JvmField
    var content: ContentData? = null

    private var contentLoad: Disposable? = null

    /** The details list's modules: the loaded content's tile. */
    private val details = ArrayList<ModuleEntry<*, *>>()

    override fun getScreenName() = "Content Details"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    override fun refreshUI(action: String) {
        // The content is looked up once per screen; a refresh broadcast changes nothing here.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_details)
        val detailsList = findViewById<RecyclerView>(R.id.content_list_recycler)
        detailsList.layoutManager = LinearLayoutManager(this)
        // The section the tile binds for (as the guide's rows do): the content's details.
        detailsList.adapter = SingleModuleAdapter(details, this).apply {
            request = ContentSection(getScreenName(), "details", null, details, "recording_tile")
        }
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
                details.add(ModuleEntry(MovieItem(MovieItem.MovieBuilder(loaded)), RecordingTileAdapter().apply {
                    presenter = ContentBindingHelper(0.toByte(), 0)
                    recordingManager = RecordingManager
                }))
                detailsList.adapter!!.notifyItemInserted(0)
                if (play) {
                    playbackHandler.play(loaded)
                }
            }, { error -> Logger2.getInstance().error("ContentDetailsActivity", "No content for {}: {}", uri, error.message) })
    }

    /** The player's place shows before a playback starts in it. */
    override fun preparePlayback() {
        findViewById<View>(R.id.playback_fragment_container_parent).visibility = View.VISIBLE
    }

    override fun onChanged() {
        // The tile follows its content; nothing else on the screen changes with it.
    }

    /** Update 2 with a content asks for its recording's actions, as the DVR rows do. */
    override fun onUpdate(changeFlags: Int, params: Any?) {
        if (changeFlags == 2 && params is ContentData) {
            RecordingActionsDialog().apply { contentData = params }.show(supportFragmentManager, "actions_bottom_dialog_fragment")
        }
    }

    override fun onDestroy() {
        contentLoad?.dispose()
        super.onDestroy()
    }
}
