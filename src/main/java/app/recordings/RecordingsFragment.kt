/*
 * Base grid screen for recorded and scheduled programs, with subclasses supplying the load
 * request, title and recordingType. A subscription made at construction flags any recording
 * change, and onResume uses that flag to reset and reload. After a change, an empty result closes
 * the screen. Clicks open a movie dialog or navigate with recording-details arguments.
 */
package app.recordings

import io.reactivex.rxjava3.disposables.Disposable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import app.browse.ContentGridFragment
import app.movies.MovieDetailsDialog
import app.tv.rows.GridColumns
import app.tv.rows.GridConfig
import app.ui.actions.TaskRunnable
import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.util.StringUtils

/**
 * Fragment that displays scheduled or recorded programs.
 *
 */
abstract class RecordingsFragment : ContentGridFragment() {
    /**
     * Set by each subclass's init; it picks the header in getScreenTitle and is passed as
     * RecordingDetailsType on navigation.
     */
    var recordingType = RECORDING_MOVIES

    /**
     * Flag set when recordings changed since this fragment was created.
     */
    var hasNewRecordings = false

    /**
     * Subscription to recording changes
     */
    val recordingSubscription: Disposable?
    var useDetailsNavigation = true

    /**
     * The subscription lives from construction until onDestroy disposes it, so changes made while
     * the fragment is stopped still set hasNewRecordings.
     */
    init {
        recordingSubscription = RecordingManager.contentChangeStream()
            .subscribe(Consumer<ContentData> {
                hasNewRecordings = true
            })
        pageSize = 30
    }

    override fun handleKeyDown(keyEvent: KeyEvent?): Boolean {
        return if (keyEvent != null) {
            // Play/pause is consumed and does nothing here; every other key, and a null event,
            // goes to the base class.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                true
            } else {
                super.handleKeyDown(keyEvent)
            }
        } else super.handleKeyDown(keyEvent)
    }

    override fun createGridConfig(): GridConfig {
        val columns = GridColumns(2)
        columns.styleResId = 2132083207
        columns.highlightEnabled = false
        return GridConfig(columns)
    }

    override fun getScreenTitle(): String {
        var headerTitle: String? = super.getScreenTitle()
        if (recordingType == RECORDING_MOVIES) {
            headerTitle = AppManager.clientDictionary.getString(2132018808)
        } else if (recordingType == RECORDING_EPISODES) {
            headerTitle = AppManager.clientDictionary.getString(2132018889)
        }
        // For any type other than movies or episodes the base title is kept, and a null base title
        // throws here.
        return headerTitle!!
    }

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType {
        return ContentInfo.ReferrerCategoryType.RECORDINGS
    }


    override fun onContentLoaded(data: MutableList<ContentData?>?) {
        // Popping only after a change was flagged keeps an empty list on first load, but leaves
        // the screen once a change-triggered reload comes back empty.
        if (StringUtils.isEmpty(data) && hasNewRecordings) {
            navigator.popFragment(true)
        } else {
            super.onContentLoaded(data)
        }
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        itemData: RowPresenter.ViewHolder?,
        rowViewHolder: Row?
    ) {
        // Items that are not ContentData are ignored, even when details navigation is off.
        if (item is ContentData) {
            if (useDetailsNavigation) {
                // First try to show a dialog for the movie, otherwise use regular navigation
                val detailsFragment: MovieDetailsDialog?
                if (item.recording != null &&
                    StringUtils.isNotEmpty(item.recording.category) &&
                    ClientUtils.containsIgnoreCase("movies", item.recording.category)
                ) {
                    detailsFragment = MovieDetailsDialog()
                    detailsFragment.content = item
                    detailsFragment.closeAction = TaskRunnable(this, 4)
                    val view = getView()
                    // Hides this grid from accessibility while the dialog is on top, so screen
                    // readers skip the covered tiles.
                    view?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
                    navigator.pushFragment(detailsFragment)
                } else {
                    val args = Bundle()
                    args.putBoolean("NavigateToRecordingDetails", true)
                    args.putInt("RecordingDetailsType", recordingType)
                    navigator.navigateToContent(item, args)
                }
            } else {
                super.onItemClicked(itemViewHolder, item, itemData, rowViewHolder)
            }
        }
    }

    override fun onItemSelected(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        itemData: RowPresenter.ViewHolder?,
        rowViewHolder: Row?
    ) {
        super.onItemSelected(itemViewHolder, item, itemData, rowViewHolder)
        if (item is ContentData && itemViewHolder != null) {
            val viewHolderView = itemViewHolder.view
            viewHolderView?.requestFocus()
        }
    }

    override fun getScreenName(): String {
        return "Settings/Manage Recordings"
    }

    override fun onDestroy() {
        super.onDestroy()
        if (recordingSubscription != null) {
            recordingSubscription.dispose()
        }
    }

    override fun onResume() {
        // When a change was flagged, the primary data source is reset, the adapter emptied and
        // content reloaded; the cast assumes the current task's primary is a ContentDataSource.
        if (hasNewRecordings) {
            (currentTask.primary as ContentDataSource<*>).reset()
            adapter.clear()
            reloadContent()
        }
        super.onResume()
    }


    override fun onStart() {
        super.onStart()
        // The program source is touched only once RecordingManager is initialized, and onStop
        // pauses it under the same check, so start and stop stay paired.
        if (RecordingManager.isInitialized) {
            RecordingManager.programSource.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (RecordingManager.isInitialized) {
            RecordingManager.programSource.pause()
        }
    }

    companion object {
        /**
         * RECORDING_TYPE_NONE matches neither branch in getScreenTitle, so it falls back to the
         * base title.
         */
        const val RECORDING_TYPE_NONE = 0

        // Recording categories that share this fragment.
        const val RECORDING_MOVIES = 1

        const val RECORDING_EPISODES = 2
    }
}
