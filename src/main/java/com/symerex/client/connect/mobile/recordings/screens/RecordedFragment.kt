/*
 * Shows the Recorded tab as a RecyclerView of sections rendered by a SingleModuleAdapter over the
 * holder's sections list. It shares ManageRecordingsViewModel with its parent fragment. Each
 * recordedMovies emission clears and rebuilds the sections and then notifies the adapter; other
 * observers set the empty-state texts. When DnD tagging is enabled and the recording item has a
 * DnD replay, the content layout appears with a replay message. A holder is created with each view
 * and dropped in onDestroyView.
 */
package com.symerex.client.connect.mobile.recordings.screens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.connect.mobile.recordings.RecordingItem
import config.AppConfig
import items.SectionItem
import ui.modules.ModuleEntry
import ui.modules.SingleModuleAdapter
import navigation.ModulePathResolver
import app.modules.ContentSection
import analytics.ScreenTracker
import java.util.ArrayList

/** Recorded tab; shares the view model of its parent fragment. */
class RecordedFragment : Fragment() {

    /**
     * Taken from the parent fragment's provider in onCreateView, so this tab sees the same state
     * as its parent.
     */
    lateinit var viewModel: ManageRecordingsViewModel
    var holder: RecordedListHolder? = null

    /**
     * Supplies localised labels such as the movie row's action label.
     */
    val appStrings = AppManager.clientDictionary

    inner class RecordedListHolder(view: View) {
        val emptyTitle: TextView = view.findViewById(R.id.emptyTypeName)!!
        val contentLayout = view.findViewById<LinearLayout>(R.id.content_layout)
        val emptyMessage = view.findViewById<TextView>(R.id.empty_message)
        /**
         * The adapter renders this list directly, so every change must be followed by an adapter
         * notification.
         */
        val sections = ArrayList<ModuleEntry<*, *>>()
        var adapter : SingleModuleAdapter<*>? = null

        init {
            val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)!!
            // adapter is still null while init runs, so each holder builds its own adapter over
            // its own sections list.
            val moduleAdapter = adapter ?: SingleModuleAdapter<ModuleEntry<*, *>>(sections, activity).also {
                adapter = it
            }
            recyclerView.adapter = moduleAdapter
            recyclerView.layoutManager = LinearLayoutManager(this@RecordedFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        fun addSection(contentSection: ContentSection, id: String) {
            // A null or empty item list skips the section entirely; for example, an empty movie
            // list adds no rows.
            val items = contentSection.items as Collection<*>?
            if (!items.isNullOrEmpty()) {
                contentSection.expanded = true
                contentSection.showMore = true
                // The row's intent opens ModuleChildActivity with the data source id and a path
                // built from the "All" label.
                contentSection.intent = Intent(activity, ModuleChildActivity::class.java).apply {
                    putExtra("data_source_id", id)
                    putExtra(
                        "moduleActivityPath", ModulePathResolver.buildPath(
                        ModulePathResolver.appContext.getString(R.string.lablAll), null
                    ))
                }
                sections.add(SectionItem(contentSection, AppConfig.forId(contentSection.id)))
            }
        }

        /**
         * The recently watched row of the list: row 1 of [sections] once [addRecentlyWatched] has
         * put it there, else null.
         */
        var mWatchedDataRow: ContentSection? = null

        /**
         * Puts a recently watched row of [list] at row 1 of the list, in the layout of the movie
         * row; the caller tells [adapter] of the change.
         */
        fun addRecentlyWatched(list: List<ContentData>) {
            // Inserting at index 1 needs at least one row already in sections; with an empty list,
            // add(1, …) throws IndexOutOfBoundsException.
            val row = ContentSection(getString(R.string.lablRecentlyWatched), "", "", list, "poster_horizontal")
            mWatchedDataRow = row
            sections.add(1, SectionItem(row, AppConfig.forId(row.id)))
        }

        fun addMovieSection(list: List<ContentData>) {
            // Uses the id recorded_movies, which the child activity receives as data_source_id.
            ContentSection(getString(R.string.lablMovies), "", "", list, "poster_horizontal").apply {
                actionLabel = appStrings.getString(R.string.keyView)
                addSection(this, "recorded_movies")
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.recorded_list_layout, container, false)
        holder = RecordedListHolder(view)

        // requireParentFragment throws if this fragment is not hosted inside another fragment.
        val parent = requireParentFragment()
        viewModel = ViewModelProvider(parent).get(ManageRecordingsViewModel::class.java)

        // Each emission replaces the whole list. A null value is treated as empty, which leaves no
        // rows, because addSection skips empty sections.
        viewModel.recordedMovies.observe(this, Observer { movies ->
            holder?.apply {
                sections.clear()
                addMovieSection(movies ?: emptyList())
                adapter?.notifyDataSetChanged()
            }
        })

        viewModel.emptyTitle.observe(this, Observer { title ->
            holder?.emptyTitle?.text = title
        })

        viewModel.errorMessage.observe(this, Observer { message ->
            holder?.emptyMessage?.text = message
        })

        // A null item is ignored and leaves the previous visibility in place. The container shows
        // only when DnD tagging is on and the item has a DnD replay; otherwise it is hidden.
        viewModel.recordingItem.observe(viewLifecycleOwner, Observer<RecordingItem?> { recordingItem ->
            recordingItem?.also {
                holder?.also {
                    val isDndTaggingEnabled = ClientUtils.isDndTaggingEnabled()
                    val container = it.contentLayout
                    val hasDndReplay = isDndTaggingEnabled &&
                            RecordingUtils.hasDndReplay(recordingItem, AppManager.clientConfig)
                    if (!hasDndReplay) {
                        container.visibility = View.GONE
                    } else {
                        val message = appStrings.getString(R.string.value_emptyReplayRecorded)
                        container.visibility = View.VISIBLE
                        it.emptyMessage.apply {
                            visibility = View.VISIBLE
                            text = message
                        }
                    }
                }
            }
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the holder so that observers registered with this fragment do not write to views
        // that no longer exist.
        holder = null
    }

    override fun onResume() {
        super.onResume()
        // Always reports the Recorded screen name, whatever the item state.
        ScreenTracker.trackScreen("Manage Recordings/Recorded")
    }

}
