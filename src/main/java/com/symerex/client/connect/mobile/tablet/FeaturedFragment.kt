package com.symerex.client.connect.mobile.tablet

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import app.dispatch.SwitchCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.connect.factories.OnDemandProvider
import app.modules.ContentSection
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.pcd.PcdSection
import config.AppConfig
import items.SectionItem
import ui.modules.SingleModuleAdapter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.core.getAggregatorModel
import com.symerex.client.connect.mobile.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import sections.SectionsSource

/**
 * The phone's featured screen (the home tab, tag "com.symerex.client.connect.mobile.tablet.FeaturedFragment"),
 * and the base of a service's and a network's featured page: a list of the sections its model
 * ([getModel]) loads. A refresh keeps the list's scroll state ([layoutState]) so the list comes
 * back where the user left it; [needsRefresh] marks a refresh asked for while the screen was
 * hidden, and [lastRefreshTime] when the last one was asked for.
 */
open class FeaturedFragment : BaseFragment() {

    lateinit var recyclerView: RecyclerView

    /** Covers the list until the first load is done (app.dispatch.DispatchRunnable kind 5 hides it). */
    lateinit var loadingView: View

    /** Shown while a featured fetch runs. */
    lateinit var progressBar: ProgressBar

    /** The list's scroll state, saved before a reload and given back once the sections are in. */
    var layoutState: Parcelable? = null

    var needsRefresh = false
    var isRefreshing = false
    var lastRefreshTime = 0L

    /** Set once the sections of the last fetch are shown. */
    var isLoaded = false

    /** The running fetch of featured content; only one runs at a time. */
    var featuredDisposable: Disposable? = null

    /** Fetches the screen's sections again when profiles' featured content changed. */
    val repository = app.featured.FeaturedRepository(this)

    /** The sections loaded so far, in the order they arrived. */
    val sections = ArrayList<Any>()

    /**
     * The list's rows: each loaded section as a content section of its content items, shown by the
     * panel picked for its id (as the recordings screen's sections are).
     */
    val modules = ArrayList<SectionItem<*, *>>()

    /** The home tab's model, made on first use. */
    private var homeModel: SectionsSource? = null

    /**
     * Where the screen's sections come from: for the home tab, the on-demand tab source
     * (OnDemandProvider's first constructor), which loads the "featured" screen through the
     * aggregator model. A service's and a network's page give their own.
     */
    open fun getModel(): SectionsSource? = homeModel ?: OnDemandProvider(
        requireContext().applicationContext,
        AppManager.getAggregatorModel(),
        AppManager.profileManager,
        AppManager.clientConfig,
        AppManager.clientDictionary
    ).also { homeModel = it }

    override fun getScreenName(): String? = "Featured"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.featured_fragment, container, false)
        recyclerView = view.findViewById(R.id.featured_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = SingleModuleAdapter(modules, requireActivity())
        loadingView = view.findViewById(R.id.featured_loading)
        progressBar = view.findViewById(R.id.featured_progress)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    /** Loads the model's sections again in place of the shown ones. */
    open fun refresh() {
        val model = getModel() ?: return
        featuredDisposable?.dispose()
        isRefreshing = true
        isLoaded = false
        progressBar.visibility = View.VISIBLE
        sections.clear()
        featuredDisposable = model.loadSections()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { section -> if (section != null) sections.add(section) },
                { onLoadFinished() },
                { onLoadFinished() }
            )
    }

    /**
     * MainActivity's refresh after five minutes in the background: a shown screen saves its
     * scroll state and loads its sections again (SwitchCallback kind 14).
     */
    override fun refreshData() {
        SwitchCallback(this, 14).accept(Unit)
    }

    /** The fetch ended: the list shows the sections at the scroll state it had before. */
    private fun onLoadFinished() {
        isRefreshing = false
        isLoaded = true
        progressBar.visibility = View.GONE
        loadingView.visibility = View.GONE
        showSections()
        layoutState?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }
        layoutState = null
    }

    /** The list shows the loaded [sections]: a row for each section of content. */
    fun showSections() {
        modules.clear()
        for (section in sections.filterIsInstance<PcdSection>()) {
            val items = section.items.filterIsInstance<ContentData>()
            val module = ContentSection(section.title, section.id, section.url, items, section.templateName)
            // Its tiles open by the section's layout ("button_horizontal": each tile's list).
            module.layoutStyle = section.layout
            modules.add(SectionItem(module, AppConfig.forId(module.id)))
        }
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        featuredDisposable?.dispose()
        featuredDisposable = null
        super.onDestroyView()
    }
}
