/*
 * Shows deleted recordings in a list fed by a ManageRecordingsViewModel that is shared through the
 * parent fragment. onViewCreated binds the views, moves the delete-all button on tablets and
 * builds the adapter. It then observes three streams, all tied to the view lifecycle. deletedState
 * rebuilds the rows sorted by delete time, clearedEvent switches to the empty state, and
 * deletedSummary fills the count and hours text and decides whether delete-all shows. A row action
 * reaches onUpdate, which opens an actions dialog whose refresh callback asks the view model to
 * reload.
 */
package com.symerex.client.connect.mobile.recordings.screens

import analytics.ScreenTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.RecordingDeleteTimeComparator
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.toContentList
import com.symerex.client.connect.core.recording.RecordingViewCallbacks
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler
import com.symerex.client.connect.mobile.recordings.RecordingActionsDialog
import com.symerex.client.connect.mobile.recordings.RecordingSummary
import com.symerex.client.connect.mobile.recordings.RecordingsMovieHolder
import com.symerex.client.connect.mobile.recordings.RecordingsViewHolder
import app.dispatch.CatchupItem
import app.dispatch.MovieItem
import ui.modules.ModuleCallback
import ui.modules.ModuleEntry
import ui.modules.SingleModuleAdapter

class DeletedRecordingFragment : Fragment(), RecordingViewCallbacks, ModuleCallback {
    private lateinit var noResultsTextView: TextView
    private lateinit var tutorialTextView: TextView
    private lateinit var deletedContentCountAndHoursText: TextView
    private lateinit var spinner: ProgressBar
    private lateinit var deletedRecordingListView: RecyclerView
    private lateinit var permanentDeleteAllRecordings: AnimatedButton
    /**
     * The lambda reads the lateinit view model only when it is invoked, so building it at
     * construction does not touch the property before onViewCreated assigns it.
     */
    private val refreshAction = { manageRecordingsViewModel.refresh() }
    lateinit var recordingActionHandler: RecordingActionHandler
    lateinit var manageRecordingsViewModel: ManageRecordingsViewModel
    /**
     * modules is the same list handed to the adapter, so observers clear and refill it and then
     * notify the adapter rather than replace it.
     */
    private lateinit var modules: ArrayList<ModuleEntry<*, *>>
    private lateinit var moduleAdapter: SingleModuleAdapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recording_deleted_content_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker.track("Manage Recordings/Deleted")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        noResultsTextView = view.findViewById<View>(R.id.empty_text) as TextView
        tutorialTextView = view.findViewById<View>(R.id.tutorial_text) as TextView
        deletedContentCountAndHoursText = view.findViewById<View>(R.id.deleted_content_count_and_hours_text) as TextView
        spinner = view.findViewById<View>(R.id.loading) as ProgressBar
        deletedRecordingListView = view.findViewById<View>(R.id.deleted_recordings_list_view) as RecyclerView
        permanentDeleteAllRecordings = view.findViewById<View>(R.id.permanent_delete_all_recordings) as AnimatedButton
        // The handler is assigned further down, before any click can arrive.
        permanentDeleteAllRecordings.setOnClickListener {
            recordingActionHandler.permanentDeleteAll()
        }

        // On tablets, place the permanent delete button at the end, aligned with the top of the count text
        if (AppManager.isTablet()) {
            // The cast expects the button's parent to be a RelativeLayout. The params are edited
            // in place and then reassigned so the view lays out again. For example, a padding of
            // 16 at density 2 gives marginEnd 32.
            with(permanentDeleteAllRecordings.layoutParams as RelativeLayout.LayoutParams) {
                removeRule(RelativeLayout.BELOW)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_TOP, R.id.deleted_content_count_and_hours_text)

                val padding = resources.getDimension(R.dimen.permanent_delete_bottom_right_padding).toInt()
                marginEnd = (padding * permanentDeleteAllRecordings.context.resources.displayMetrics.density).toInt()
                permanentDeleteAllRecordings.layoutParams = this
            }
        }

        recordingActionHandler = RecordingActionHandler(requireActivity(), this)

        modules = arrayListOf()
        moduleAdapter = SingleModuleAdapter(modules, activity)
        deletedRecordingListView.layoutManager = LinearLayoutManager(activity)
        deletedRecordingListView.adapter = moduleAdapter

        // Scoping the view model to the parent fragment lets other children of that parent share
        // the same instance and its state.
        manageRecordingsViewModel = ViewModelProvider(requireParentFragment()).get(ManageRecordingsViewModel::class.java)

        // A null emission is ignored and leaves the current list as it is.
        manageRecordingsViewModel.deletedState.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                hideProgress()
                // Rows are rebuilt from scratch on every emission.
                modules.clear()

                val contentList = RecordingUtils.toContentList(data)

                if (contentList.isNotEmpty()) {
                    // sortedWith returns a new list, so the view model's data is left in its
                    // original order.
                    val sortedContentList = contentList.sortedWith(RecordingDeleteTimeComparator())
                    noResultsTextView.visibility = View.GONE
                    tutorialTextView.visibility = View.GONE
                    deletedRecordingListView.visibility = View.VISIBLE

                    sortedContentList.forEach { item ->
                        if (item.contentType ==  ContentData.ContentType.MOVIE) {
                            val recordingsMovieHolder = RecordingsMovieHolder(false).apply { fragment = this@DeletedRecordingFragment }
                            modules.add(ModuleEntry(
                                MovieItem(MovieItem.MovieBuilder(item)),
                                recordingsMovieHolder))
                        } else {
                            modules.add(ModuleEntry(
                                CatchupItem(item),
                                RecordingsViewHolder().apply {
                                    showEpisodeCount = false
                                    showDeleteAction = true
                                    fragment = this@DeletedRecordingFragment
                                }
                            ))
                        }
                    }
                    moduleAdapter.notifyDataSetChanged()

                } else {
                    showEmptyState()
                }
            }
        })

        // Any non-null value empties the view, whatever deletedState currently holds.
        manageRecordingsViewModel.clearedEvent.observe(viewLifecycleOwner, Observer { clearedEvent ->
            if (clearedEvent != null) {
                hideProgress()
                showEmptyState()
            }
        })

        manageRecordingsViewModel.deletedSummary.observe(viewLifecycleOwner, Observer { summary: RecordingSummary? ->
            if (summary != null) {
                // The count comes from the current deletedState value and the hours from the
                // summary. If that list is empty, the summary is ignored and the count text keeps
                // its state.
                val contentList = RecordingUtils.toContentList(manageRecordingsViewModel.deletedState.value)
                if (contentList.isNotEmpty()) {
                    val text = RecordingUtils.formatCountAndHours(
                        contentList.size,
                        summary.hours
                    )
                    deletedContentCountAndHoursText.run {
                        visibility = View.VISIBLE
                        this.text = text
                        contentDescription = text
                    }

                    // Delete-all shows only when the batch delete flag is enabled. Otherwise
                    // tablets use INVISIBLE, which keeps the space the button takes in the layout,
                    // while phones use GONE, which removes it.
                    if (AppManager.clientConfig.isEnabled("recording_batch_delete_api_supported")) {
                        permanentDeleteAllRecordings.visibility = View.VISIBLE
                    } else {
                        permanentDeleteAllRecordings.visibility = if (AppManager.isTablet()) View.INVISIBLE else View.GONE
                    }
                }
            }
        })
    }

    /**
     * Progress is shown through RecordingViewCallbacks callers. This fragment itself only hides
     * the spinner, when data or a clear arrives.
     */
    override fun showProgress() {
        spinner.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        spinner.visibility = View.GONE
    }

    override fun refreshView() {
        // Nothing to do for deleted content.
    }

    override fun onChanged() {
        // Nothing to do for deleted content.
    }

    override fun onDismiss() {
        // Nothing to do for deleted content.
    }

    /**
     * Only the value 2 with a ContentData item opens the dialog. Any other value or item type does
     * nothing.
     */
    override fun onUpdate(position: Int, item: Any?) {
        when (position) {
            2 -> {
                (item as? ContentData)?.let {
                    RecordingActionsDialog().apply {
                        contentData = it
                        handler = this@DeletedRecordingFragment.recordingActionHandler
                        // The dialog gets the same handler and a callback that makes the view
                        // model refresh after an action.
                        refreshCallback = this@DeletedRecordingFragment.refreshAction
                    }.show(this@DeletedRecordingFragment.requireActivity().supportFragmentManager, "actions_bottom_dialog_fragment")
                }
            }
        }
    }

    /**
     * This is used both when deletedState brings an empty list and when clearedEvent fires. Both
     * texts come from the client dictionary.
     */
    private fun showEmptyState() {
        deletedContentCountAndHoursText.visibility = View.GONE
        permanentDeleteAllRecordings.visibility = View.GONE
        deletedRecordingListView.visibility = View.GONE
        noResultsTextView.visibility = View.VISIBLE
        tutorialTextView.visibility = View.VISIBLE
        tutorialTextView.text = AppManager.clientDictionary.getString(R.string.zero_state_please_add_info)
        noResultsTextView.text = AppManager.clientDictionary.getString(R.string.deleted_recordings_empty)
    }

    /**
     * Part of the implemented interfaces, with nothing to attach here.
     */
    override fun attachFragment(fragment: androidx.fragment.app.FragmentManager?) { }
}
